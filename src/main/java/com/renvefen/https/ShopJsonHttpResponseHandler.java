package com.renvefen.https;

import android.content.Context;

/**
 * The goods requests of the live room: the same JSON contract as MyJsonHttpResponseHandler.
 */
public abstract class ShopJsonHttpResponseHandler<T> extends MyJsonHttpResponseHandler<T> {
    public ShopJsonHttpResponseHandler(Context context) {
        super(context);
    }
}
