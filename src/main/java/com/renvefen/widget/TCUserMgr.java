/*
 * Keeps the signed-in live user in one process-wide instance. login posts the phone number and
 * password to the platform's login address. On code 0 it copies the id, nickname and avatar out of
 * the answer's response object before calling back, so the callback can already read them through
 * the getters. The cover picture is only held in memory, and setting it makes no request.
 */
package com.renvefen.widget;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renvefen.common.Settings;
import com.renvefen.https.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 直播用户: the live account is the platform account; login fills the user's id, nickname and
 * avatar from the platform's answer, and the room cover picture is kept here.
 */
public class TCUserMgr {
    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * these fields.
     */
    private static final TCUserMgr instance = new TCUserMgr();
    /**
     * Each of these fields starts empty and changes only through a successful login or
     * setCoverPic.
     */
    private String userId = "";
    private String nickname = "";
    private String avatar = "";
    private String coverPic = "";

    public static TCUserMgr getInstance() {
        return instance;
    }

    public void login(String userName, String password, final TCHTTPMgr.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("phone_number", userName);
        params.put("pwd", password);
        HttpClient.post(Settings.INSTANCE.getLOGIN(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    JSONObject result = new JSONObject(body);
                    // A missing code reads as -1 and is reported as a failure with that code, like
                    // any other non-zero code.
                    if (result.optInt("code", -1) != 0) {
                        callback.onFailure(result.optInt("code", -1), result.optString("message"));
                        return;
                    }
                    // getJSONObject throws when response is missing or not an object. The catch
                    // below then reports -1 with the parser's message, and no field has been
                    // changed yet.
                    JSONObject user = result.getJSONObject("response");
                    userId = user.optString("id");
                    nickname = user.optString("user_name");
                    avatar = user.optString("avatar");
                    callback.onSuccess(user);
                } catch (JSONException e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                // A transport failure passes the HTTP status through as the code.
                callback.onFailure(statusCode, throwable.getMessage());
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoverPic() {
        return coverPic;
    }

    /**
     * Stores the URL and at once reports success with null data; a null callback just skips the
     * report.
     */
    public void setCoverPic(String url, TCHTTPMgr.Callback callback) {
        coverPic = url;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
