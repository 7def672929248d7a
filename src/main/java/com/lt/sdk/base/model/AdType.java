/*
 * The ad formats a game asks for; getAdType is the lower-case name used in reports.
 */
package com.lt.sdk.base.model;

import java.util.Locale;

public enum AdType {
    Banner, Inters, Video;

    public String getAdType() {
        return name().toLowerCase(Locale.ROOT);
    }
}
