/*
 * Small helpers: the device ID and reading a stream as text.
 */
package com.lt.sdk.base.common.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GUtils {

    /**
     * The device's ANDROID_ID is returned exactly as Settings.Secure gives it.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and decodes UTF-8 only once at the end,
     * so a character split across two chunks stays whole. The caller closes the stream.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
