/*
 * Stand-in channel plugin: a plain sign-in and payment service in place of a real channel SDK,
 * which is not part of this build. It signs the device's player in with a new session each time,
 * and a pay hands the order back as the channel's result (no money moves); the SDK server decides
 * whether it was paid. It has no exit of its own, so the game's exit runs.
 */
package com.lt.sdk.stub;

import android.app.Activity;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.common.utils.GUtils;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.model.UserExtraData;
import com.lt.sdk.base.plugin.channel.IChannel;
import com.lt.sdk.base.plugin.channel.IChannelListener;
import com.lt.sdk.base.pub.SDKPlatform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class StubChannel implements IChannel {
    private IChannelListener listener;
    private String userId;

    @Override
    public void init(Activity activity) {
        userId = "player-" + GUtils.getDeviceID(activity);
    }

    @Override
    public void setChannelListener(IChannelListener channelListener) {
        listener = channelListener;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return "login".equals(method) || "submitExtraData".equals(method);
    }

    /**
     * Reports {"userId", "session"}, which the SDK server takes as this channel's login.
     */
    @Override
    public void login() {
        try {
            JSONObject result = new JSONObject().put("userId", userId).put("session", UUID.randomUUID().toString());
            listener.onLoginResult(result.toString(), "login success");
        } catch (JSONException e) {
            listener.onLoginResult("", e.toString());
        }
    }

    @Override
    public void logout() {
        listener.onLogout();
    }

    @Override
    public void switchLogin() {
        listener.onLogout();
        login();
    }

    @Override
    public void pay(PayParams payParams) {
        SDKPlatform.getInstance().runOnMainThread(() -> listener.onPayResult(payParams, "channel pay done"));
    }

    @Override
    public void exit() {
        Log.d("stand-in channel has no exit");
    }

    @Override
    public void invokeSpecialMethod(String method) {
        Log.d("stand-in channel invokeSpecialMethod:" + method);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        Log.d("stand-in channel submitExtraData type:" + data.getDataType());
    }

    @Override
    public void loginCustom(String param) {
        Log.d("stand-in channel loginCustom:" + param);
    }

    @Override
    public void queryAntiAddiction() {
        Log.d("stand-in channel queryAntiAddiction");
    }

    @Override
    public void realNameRegister() {
        Log.d("stand-in channel realNameRegister");
    }

    @Override
    public void postGiftCode(String params) {
        Log.d("stand-in channel postGiftCode:" + params);
    }
}
