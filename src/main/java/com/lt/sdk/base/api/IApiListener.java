package com.lt.sdk.base.api;

/**
 * Result of one SDK server request, delivered on the main thread.
 */
public interface IApiListener<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg);
}
