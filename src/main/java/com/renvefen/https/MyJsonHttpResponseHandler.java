package com.renvefen.https;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cz.msebera.android.httpclient.Header;

/**
 * Parses the JSON body into T, the type argument a subclass gives, and hands it to onSuccess;
 * a failed request or a body that is not T's JSON ends in onFailure().
 */
public abstract class MyJsonHttpResponseHandler<T> extends TextHttpResponseHandler {
    protected final Context context;

    public MyJsonHttpResponseHandler(Context context) {
        super("UTF-8");
        this.context = context;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure();

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        T result;
        try {
            result = new Gson().fromJson(responseString, resultType());
        } catch (JsonParseException e) {
            onFailure();
            return;
        }
        onSuccess(result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure();
    }

    private Type resultType() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
