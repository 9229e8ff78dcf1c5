/*
 * Static helpers for wiring click listeners and for starting and finishing activities. The click
 * helpers take either views or ids; the id variant finds each view through the listener itself,
 * and anything null is skipped. The start helpers build an explicit Intent to the target class,
 * copy in optional extras and flags, and launch it. The finish helpers set RESULT_OK with optional
 * data before finishing, so a caller that used startForResult receives that data.
 */
package com.alrelix.xxwsim.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrelix.xxwsim.util.LogUtil;

public class ActivityUtils {
    /**
     * A null listener or a null array makes this a no-op. Null entries inside the array are
     * skipped one by one, so the remaining views are still wired.
     */
    public static void setOnClickListener(ActivityWithOnClickListener listener, View... views) {
        if (listener == null || views == null) {
            return;
        }
        for (View view: views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Each id is looked up through the listener, so the listener must be the screen that owns the
     * views. Ids that resolve to no view are skipped without notice.
     */
    public static void findViewSetOnClickListener(ActivityWithOnClickListener listener, int... viewIds) {
        if (listener == null || viewIds == null) {
            return;
        }
        for (int viewId: viewIds) {
            View view = listener.findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * The result is always RESULT_OK with a new Intent, even when bundle is null, so the caller
     * gets OK with no extras rather than a null data intent.
     */
    public static void finish(Activity activity, Bundle bundle) {
        if (activity == null) {
            LogUtil.e("activity is null");
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void finish(Activity activity, Intent data) {
        if (activity == null) {
            LogUtil.e("activity is null");
            return;
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * flag is optional: null adds no flags, otherwise it is ORed into the intent. Under the
     * platform rules, a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK here.
     */
    public static void start(Context context, Class<? extends Activity> cl, Bundle info, Integer flag) {
        if (context == null) {
            LogUtil.e("context is null");
            return;
        }

        Intent intent = new Intent(context, cl);
        if (info != null) {
            intent.putExtras(info);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        context.startActivity(intent);
    }

    /**
     * requestCode comes back to the calling activity's onActivityResult, together with whatever
     * the started activity passes to finish.
     */
    public static void startForResult(Activity activity, Class<? extends Activity> cl, Bundle info, Integer flag, int requestCode) {
        if (activity == null) {
            LogUtil.e("activity is null");
            return;
        }

        Intent intent = new Intent(activity, cl);
        if (info != null) {
            intent.putExtras(info);
        }
        if (flag != null) {
            intent.addFlags(flag);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This findViewById has the same generic signature as Activity's, so an Activity that
     * implements View.OnClickListener satisfies the interface with no extra code.
     */
    public interface ActivityWithOnClickListener extends View.OnClickListener {
        <T extends View> T findViewById(int id);
    }

}
