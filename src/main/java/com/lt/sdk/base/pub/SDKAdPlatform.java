/*
 * Passes every ad result on to the game's ad listener.
 */
package com.lt.sdk.base.pub;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.listener.IAdListener;
import com.lt.sdk.base.model.AdParams;

/**
 * A lazy singleton with no locking.
 */
public class SDKAdPlatform {
    private static SDKAdPlatform instance;

    /**
     * Holds one listener at a time: setting another replaces it, and setting null stops delivery.
     */
    private IAdListener adListener;

    public static SDKAdPlatform getInstance() {
        if (instance == null) {
            instance = new SDKAdPlatform();
        }
        return instance;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public void onResult(int code, AdParams params) {
        // The log comes first, so every result is in the log even with no listener. params must
        // not be null.
        Log.d("ad result code:" + code + ";type:" + params.getType() + ";inst:" + params.getInstType()
                + ";msg:" + params.getErrorMsg());
        // Results that arrive with no listener are dropped, not queued.
        if (adListener != null) {
            adListener.onResult(code, params);
        }
    }
}
