package com.lt.sdk.base.listener;

/**
 * The game's own exit, run when the channel has none.
 */
public interface IExitListener {
    void onGameExit();
}
