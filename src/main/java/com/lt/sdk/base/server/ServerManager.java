/*
 * The SDK server: its URL from the config, the SDK version sent at login, and the token of the
 * current server login.
 */
package com.lt.sdk.base.server;

import com.lt.sdk.base.plugin.PluginManager;
import com.lt.sdk.base.verify.UToken;

public class ServerManager {
    private static final int SDK_VERSION_CODE = 1;

    private static ServerManager instance;

    private UToken uToken;

    public static ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    public int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    public String getServerUrl() {
        return PluginManager.getInstance().getConfig().optString("serverUrl");
    }

    public UToken getUToken() {
        return uToken;
    }

    public void setUToken(UToken uToken) {
        this.uToken = uToken;
    }
}
