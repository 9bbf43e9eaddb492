package com.renvefen.https;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.renvefen.common.Settings;

/**
 * 网络请求: one shared loopj client for every screen.
 * The system property "ycircle.server" (for example http://127.0.0.1:8080/), when set, takes the
 * place of Settings.URL at the front of a request URL; unset, Settings.URL is called as written.
 */
public class HttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static String url(String url) {
        String server = System.getProperty("ycircle.server");
        if (server != null && !server.isEmpty() && url.startsWith(Settings.URL)) {
            return server + url.substring(Settings.URL.length());
        }
        return url;
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url(url), params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url(url), params, handler);
    }
}
