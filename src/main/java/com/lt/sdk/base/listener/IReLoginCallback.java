package com.lt.sdk.base.listener;

/**
 * Outcome of the login that a pay runs first.
 */
public interface IReLoginCallback {
    void onSuccess();

    void onFail();
}
