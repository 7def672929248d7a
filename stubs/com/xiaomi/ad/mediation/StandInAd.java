/*
 * Part of the Xiaomi mediation ad SDK stand-in: what its ads share. A load answers on the main
 * looper and fails for an empty unit id; an ad is a solid placeholder with the word "Ad", and a tap
 * on it is a click.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

public final class StandInAd {
    public static final int BANNER_COLOR = 0xFF1565C0;
    public static final int INTERS_COLOR = 0xFFE65100;
    public static final int TEMPLATE_COLOR = 0xFF2E7D32;

    public static void load(String adUnitId, Runnable loaded, Consumer<MMAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                failed.accept(new MMAdError(MMAdError.ERROR_NO_AD_UNIT, "empty ad unit id"));
            } else {
                loaded.run();
            }
        });
    }

    public static TextView view(Context context, int color, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(v -> onClick.run());
        return view;
    }
}
