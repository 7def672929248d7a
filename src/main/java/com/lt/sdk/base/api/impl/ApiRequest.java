/*
 * One POST to the SDK server: form-encoded parameters go to <serverUrl>/<path>, and the reply
 * {"state": 1 | error code, "msg": ..., "data": ...} is parsed. The request runs on its own thread;
 * the listener is called on the main thread.
 */
package com.lt.sdk.base.api.impl;

import com.lt.sdk.base.api.IApiListener;
import com.lt.sdk.base.common.utils.GUtils;
import com.lt.sdk.base.pub.SDKPlatform;
import com.lt.sdk.base.server.ServerManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Package-private: OrderApi and UserApi send all their requests through post.
 */
final class ApiRequest {
    /**
     * Turns the reply's "data" into the listener's type. If it throws, the request is reported as
     * ERROR_NETWORK.
     */
    interface Parser<T> {
        T parse(Object data) throws Exception;
    }

    /**
     * Reported for a failed connection, a reply that is not JSON, a reply with no "state", or a
     * parser that throws.
     */
    private static final int ERROR_NETWORK = -1;

    /**
     * @param params names and values, alternately
     */
    static <T> void post(String path, Parser<T> parser, IApiListener<T> listener, String... params) {
        // Every call starts its own thread, so replies to concurrent posts can arrive in any
        // order.
        new Thread(() -> {
            int state;
            String msg;
            T data = null;
            try {
                JSONObject reply = new JSONObject(send(path, params));
                // A reply without "state" counts as ERROR_NETWORK.
                state = reply.optInt("state", ERROR_NETWORK);
                msg = reply.optString("msg");
                // Only state 1 parses "data". For any other state, data stays null and msg carries
                // the server's text.
                if (state == 1) {
                    data = parser.parse(reply.opt("data"));
                }
            } catch (Exception e) {
                // This also catches HttpURLConnection's IOException for an HTTP error status,
                // which is raised when the input stream is opened.
                state = ERROR_NETWORK;
                msg = e.toString();
            }
            deliver(listener, state, msg, data);
        }).start();
    }

    private static <T> void deliver(IApiListener<T> listener, int state, String msg, T data) {
        // runOnMainThread always posts, so the listener never runs on the request thread.
        SDKPlatform.getInstance().runOnMainThread(() -> {
            if (state == 1) {
                listener.onSuccess(data);
            } else {
                listener.onFailed(state, msg);
            }
        });
    }

    private static String send(String path, String[] params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Builds the body from name and value pairs. A trailing name with no value is dropped, so
        // ("a","1","b") gives "a=1". A null value is sent as empty, and only values are
        // URL-encoded.
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        URL url = new URL(ServerManager.getInstance().getServerUrl() + "/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // A timeout, 5 s to connect or 10 s to read, ends up as ERROR_NETWORK through the
            // catch in post.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                return GUtils.readText(in);
            }
        } finally {
            // The connection is disconnected in finally, so this also happens when writing or
            // reading throws.
            connection.disconnect();
        }
    }
}
