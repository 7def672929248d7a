/*
 * Stand-in for the Xiaomi mediation ad SDK: why an ad failed to load.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int ERROR_NO_AD_UNIT = -100;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
