package com.lt.sdk.base.plugin;

import android.app.Activity;

/**
 * A plugin that PluginManager creates by class name and starts with the game's activity.
 */
public interface IPlugin {
    void init(Activity activity);
}
