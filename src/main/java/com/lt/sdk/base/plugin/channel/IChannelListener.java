package com.lt.sdk.base.plugin.channel;

import com.lt.sdk.base.model.PayParams;

/**
 * How a channel plugin reports back to ChannelManager.
 */
public interface IChannelListener {
    /**
     * @param result the channel's login result, empty when the login failed
     */
    void onLoginResult(String result, String msg);

    void onExitResult(boolean result);

    void onLogout();

    void onPayResult(PayParams order, String msg);
}
