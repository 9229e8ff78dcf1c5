/*
 * Converts density units to pixels and reads the screen size. The last values read are kept in
 * static fields, so calls without a context can return them.
 */
package com.alrelix.xxwsim.util.android;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {
    /**
     * -1 marks density as not yet read. scaledDensity starts at 3.0, the value used before any
     * context has been seen.
     */
    private static float density = -1.0f;
    private static float scaledDensity = 3.0f;
    private static int widthPixels = 0;
    private static int heightPixels = 0;

    /**
     * A null context returns the last width read, or 0 if none has been read yet.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return widthPixels;
        }
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        return widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return heightPixels;
        }
        heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        return heightPixels;
    }

    /**
     * Density is read once and reused on later calls, even if the context changes. The result is
     * truncated: 10dp at density 2.75 is 27.5, returned as 27.
     */
    public static int dpToPx(Context context, float dpValue) {
        float density = DisplayUtils.density;
        if (!(density > 0.0f)) {
            density = context.getResources().getDisplayMetrics().density;
        }
        if (DisplayUtils.density != density) {
            DisplayUtils.density = density;
        }
        return (int)(dpValue * density);
    }

    /**
     * Unlike dpToPx, this re-reads scaledDensity on every call with a context, so font-scale
     * changes are picked up. A null context uses the last value, which starts at 3.0.
     */
    public static int spToPx(Context context, float spValue) {
        float density = context == null ? scaledDensity : context.getResources().getDisplayMetrics().scaledDensity;
        if (scaledDensity != density) {
            scaledDensity = density;
        }
        return (int)(spValue * density);
    }

    /**
     * The height is looked up by the system resource name. If that resource does not exist, id is
     * 0 and the result is 0. Dividing pixels by density gives dp: 126px at density 3.0 is 42dp.
     */
    public static float getNavBarHeightDp(Context activity) {
        if (activity == null) {
            return 0.0f;
        }
        float heightDp = 0.0f;
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            heightDp = resources.getDimension(id) / resources.getDisplayMetrics().density;
        }
        return heightDp;
    }
}
