/*
 * Holds the callback through which TCUserMgr's login and cover setting report results.
 */
package com.renvefen.widget;

import org.json.JSONObject;

/**
 * 直播账号服务的请求回调
 */
public class TCHTTPMgr {
    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }
}
