// Stand-in for Google Mobile Ads (com.google.android.gms.ads): its ad service cannot be reached
// here, so no ad is ever served: every load answers "no fill" through its failure callback,
// asynchronously on the main thread. Banner sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class AdSize {

    /** Width meaning "the full width of the screen". */
    public static final int FULL_WIDTH = -1;
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner as wide as asked (FULL_WIDTH: the screen) whose height follows the screen in the
     * current orientation: a tenth of the screen height, between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        int screenWidth = configuration.screenWidthDp > 0 ? configuration.screenWidthDp
                : Math.round(metrics.widthPixels / metrics.density);
        int screenHeight = configuration.screenHeightDp > 0 ? configuration.screenHeightDp
                : Math.round(metrics.heightPixels / metrics.density);
        int w = width == FULL_WIDTH ? screenWidth : width;
        int h = Math.max(50, Math.min(90, screenHeight / 10));
        return new AdSize(w, h);
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
