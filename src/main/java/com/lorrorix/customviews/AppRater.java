/*
 * Counts launches in a private preferences file named after the app's package. Once both a launch
 * count and a number of days since the first recorded launch are reached, it shows a dialog with
 * rate, remind-later and no-thanks buttons. maybeShowRateDialog calls loadAppInfo to fill the
 * static packageName and appName, updates the counters and may call showRateDialog. Each button's
 * listener reports a RateCallback result and dismisses the dialog. packageName is shared static
 * state that RateClickListener reads when the rate button is pressed.
 */
package com.lorrorix.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * app rating dialog
 */
public class AppRater {

    /**
     * Package-private so RateClickListener can build the store link; it is null until loadAppInfo
     * first succeeds.
     */
    static String packageName;
    private static String appName;
    private static int daysUntilPrompt; // how many days until prompting
    private static int launchesUntilPrompt; // how many time app needs to be run until prompting

    public static void maybeShowRateDialog(final Context mContext, int days, int launches, RateCallback callback) {

        daysUntilPrompt = days;
        launchesUntilPrompt = launches;

        // load app and package name
        loadAppInfo(mContext);

        // The file name is built from packageName, so loadAppInfo has to run before this line.
        final SharedPreferences prefs = mContext.getSharedPreferences(packageName + "-apprater", Context.MODE_PRIVATE);
        // Only the no-thanks button sets this flag. Returning before any edit leaves the launch
        // counter frozen from then on.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // One editor gathers every write and is also handed to the dialog, so the no-thanks
        // listener commits its flag through it.
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero marks "not yet recorded", so the first call stores the current time and later calls
        // keep it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days+m launches before opening
        if (launch_count >= launchesUntilPrompt) {
            // 24L makes the day-to-millisecond product a long, so large day counts don't overflow
            // int. With days 3 and launches 5, the dialog appears on the fifth call made at least
            // 259,200,000 ms after the first. It appears again on each later call, since only the
            // no-thanks flag stops it.
            if (System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor, callback);
            }
        }

        editor.commit();
    }

    /**
     * load app + package names
     */
    private static void loadAppInfo(final Context mContext) {
        try {
            packageName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(packageName, 0);
            // The cast needs the label to be a String instance. If the lookup throws, appName
            // stays null and string concatenation shows it as "null".
            appName = (String) mContext.getPackageManager().getApplicationLabel(ai);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.v(appName, e.getMessage());
        }
    }

    /**
     * Public so it can be called without the counters, and it reloads app info itself. A null
     * editor means the no-thanks choice is not saved.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, RateCallback callback) {
        // load app and package name
        loadAppInfo(mContext);

        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(mContext.getString(Strings.pleaseRate) + " " + appName);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Converts 5 dp to pixels using the system display density, e.g. density 2.0 gives 10. The
        // text padding below is in raw pixels.
        int padding = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
        ll.setPadding(padding, padding, padding, padding);

        TextView tv = new TextView(mContext);
        tv.setText(mContext.getString(Strings.iff) + " " + appName + " " + mContext.getString(Strings.like));
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText(mContext.getString(Strings.rate) + " " + appName);
        b1.setOnClickListener(new RateClickListener(mContext, callback, dialog));
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText(mContext.getString(Strings.remindMeLater));
        b2.setOnClickListener(new RemindLaterClickListener(callback, dialog));
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText(mContext.getString(Strings.noThanks));
        b3.setOnClickListener(new NoThanksClickListener(editor, callback, dialog));
        ll.addView(b3);

        // The button listeners dismiss the dialog, so this listener also fires after them. A
        // button press therefore reports its own result and then NO_THANKS_RESULT.
        dialog.setOnDismissListener(new DismissListener(callback));

        dialog.setContentView(ll);
        dialog.show();
    }
}
