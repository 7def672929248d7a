/*
 * The SDK server's user requests.
 */
package com.lt.sdk.base.api.impl;

import com.lt.sdk.base.api.IApiListener;
import com.lt.sdk.base.verify.UToken;

import org.json.JSONObject;

public class UserApi {

    /**
     * Exchanges the channel's login result for the SDK server's user and token.
     */
    public static void login(String extension, String deviceID, int sdkVersionCode, IApiListener<UToken> listener) {
        ApiRequest.post("user/login", data -> {
            JSONObject user = (JSONObject) data;
            return new UToken(user.getInt("userID"), user.getString("sdkUserID"), user.getString("token"));
        }, listener, "extension", extension, "deviceID", deviceID, "sdkVersionCode", String.valueOf(sdkVersionCode));
    }
}
