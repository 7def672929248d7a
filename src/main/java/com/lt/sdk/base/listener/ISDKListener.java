package com.lt.sdk.base.listener;

import com.lt.sdk.base.model.UserInfo;

/**
 * The game's listener for account and pay results (login 70 or 80, pay 110 or 120).
 */
public interface ISDKListener {
    void onLoginResult(int code, UserInfo userInfo);

    void onLogout();

    void onPayResult(int code, String msg);
}
