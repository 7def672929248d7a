package com.lt.sdk.base.listener;

import com.lt.sdk.base.model.AdParams;

/**
 * The game's listener for ad results (1001 shown, 1002 hidden, 1003 clicked, 1004 video, 1005 load
 * failed, 1007 loaded, 1009 show failed, 1010 closed).
 */
public interface IAdListener {
    void onResult(int code, AdParams params);
}
