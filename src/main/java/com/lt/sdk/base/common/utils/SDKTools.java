/*
 * The progress tip shown while the SDK waits for its server.
 */
package com.lt.sdk.base.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class SDKTools {

    /**
     * Must be called on the main thread with a live activity. The tip cannot be cancelled by the
     * player; the caller keeps the returned dialog for hideProgressTip.
     */
    public static ProgressDialog showProgressTip(Activity activity, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        // A null dialog or one already closed is ignored, so calling this twice does no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
