/*
 * Base of the Xiaomi ad handlers; the load, show and hide rules are AdHandler's.
 */
package com.lt.sdk.ad.mi;

import com.lt.sdk.base.plugin.ad.AdHandler;

public class XiaomiAdHandle extends AdHandler {
}
