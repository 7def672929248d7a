/*
 * The SDK's entry point for a game: init keeps the game's activity and listener and starts the
 * plugins named in the config; account and pay results reach the game's listener from here.
 */
package com.lt.sdk.base.pub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.listener.ISDKListener;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.plugin.PluginManager;

public class SDKPlatform {
    private static SDKPlatform instance;

    private Activity mainActivity;
    private ISDKListener listener;

    public static SDKPlatform getInstance() {
        if (instance == null) {
            instance = new SDKPlatform();
        }
        return instance;
    }

    /**
     * Called by the game's activity once its own content is set.
     */
    public void init(Activity activity, ISDKListener listener) {
        this.mainActivity = activity;
        this.listener = listener;
        PluginManager.getInstance().init(activity);
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Posts the task to the main looper, even when called on the main thread.
     */
    public void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void onLoginResult(int code, UserInfo userInfo) {
        Log.d("onLoginResult code:" + code);
        if (listener != null) {
            listener.onLoginResult(code, userInfo);
        }
    }

    public void onLogout() {
        Log.d("onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onPayResult(int code, String msg) {
        Log.d("onPayResult code:" + code + ";msg:" + msg);
        if (listener != null) {
            listener.onPayResult(code, msg);
        }
    }
}
