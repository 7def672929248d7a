/*
 * Reads the SDK config asset at the start, creates the channel and ad plugins it names by class
 * name and hands them to their managers. It also answers the config's visitor-login switch and
 * runs that login.
 */
package com.lt.sdk.base.plugin;

import android.app.Activity;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.common.utils.GUtils;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.plugin.ad.AdManager;
import com.lt.sdk.base.plugin.ad.IAd;
import com.lt.sdk.base.plugin.channel.ChannelManager;
import com.lt.sdk.base.plugin.channel.IChannel;
import com.lt.sdk.base.pub.SDKPlatform;

import org.json.JSONObject;

import java.io.InputStream;

public class PluginManager {
    private static final String CONFIG_FILE = "lt_sdk_config.json";

    private static PluginManager instance;

    private JSONObject config = new JSONObject();

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * A plugin that cannot be created is logged and left out; the other one still starts.
     */
    public void init(Activity activity) {
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            config = new JSONObject(GUtils.readText(in));
        } catch (Exception e) {
            Log.e("read " + CONFIG_FILE + " failed:" + e);
        }
        JSONObject plugins = config.optJSONObject("plugins");
        IChannel channel = createPlugin(plugins, IChannel.TYPE, IChannel.class);
        if (channel != null) {
            ChannelManager.getInstance().initPlugin(activity, channel);
        }
        IAd ad = createPlugin(plugins, IAd.TYPE, IAd.class);
        if (ad != null) {
            AdManager.getInstance().initPlugin(activity, ad);
        }
    }

    private <T> T createPlugin(JSONObject plugins, String key, Class<T> type) {
        String className = plugins == null ? "" : plugins.optString(key);
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            Log.e("create " + key + " plugin '" + className + "' failed:" + e);
            return null;
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    public boolean isSupportVisitorLogin() {
        return config.optBoolean("visitorLogin");
    }

    /**
     * Logs the player in as a guest, with the device ID as user ID.
     */
    public void visitorLogin() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(GUtils.getDeviceID(SDKPlatform.getInstance().getMainActivity()));
        userInfo.setToken("");
        SDKPlatform.getInstance().onLoginResult(70, userInfo);
    }
}
