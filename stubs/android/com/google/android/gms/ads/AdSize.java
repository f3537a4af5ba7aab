// Stand-in for the Google Mobile Ads SDK's AdSize: a banner size in dp, adaptive sizes computed from the screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return toPixels(context, width);
    }

    public int getHeightInPixels(Context context) {
        return toPixels(context, height);
    }

    /** Height scales with the width (50 dp per 320 dp), between 50 and 90 dp and at most 15% of the screen height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int maxHeight = Math.min(90, Math.round(screenHeightDp(context) * 0.15f));
        return new AdSize(width, Math.max(50, Math.min(Math.round(width * 50f / 320f), maxHeight)));
    }

    /** The height is the most the ad may take: the screen height in the current orientation, at least 50 dp. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, screenHeightDp(context)));
    }

    private static int screenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(metrics.heightPixels / metrics.density);
    }

    private static int toPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
