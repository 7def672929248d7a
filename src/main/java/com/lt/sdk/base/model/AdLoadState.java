/*
 * Load state of one ad handler.
 */
package com.lt.sdk.base.model;

public enum AdLoadState {
    UNLOAD, LOADING, LOADED
}
