/*
 * Shows an HTML changelog in an AlertDialog when the installed version code is higher than the one
 * stored under "lastVersionCode" in the named preferences file. The new code is stored before the
 * dialog is shown.
 */
package com.lorrorix.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.webkit.WebView;

/**
 * Displays the changelog on first run of a new version
 */
public class ChangelogDisplayer {

    public static void showChangelog(Context context, String preferenceName, int fallbackVersionCode, String changelogTitle, Drawable changelogIcon, String changelog) {

        try {
            SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

            int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // The fallback applies when nothing is stored: fallback 0 with version 12 shows the
            // log on a fresh install, while fallback 12 shows nothing until version 13.
            int lastVersionCode = prefs.getInt("lastVersionCode", fallbackVersionCode);

            Log.d("ChangelogDisplayer", "This version: " + currentVersionCode + ", last version: " + lastVersionCode);

            if (lastVersionCode < currentVersionCode) {
                SharedPreferences.Editor editor = prefs.edit();
                // Written before the dialog opens, so each version shows the log once even if the
                // dialog is closed another way. A lower or equal installed code stores nothing.
                editor.putInt("lastVersionCode", currentVersionCode);
                editor.commit();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(changelogTitle);
                builder.setIcon(changelogIcon);

                WebView wv = new WebView(context.getApplicationContext());
                wv.loadData(changelog, "text/html", "utf-8");
                builder.setView(wv);

                builder.setPositiveButton(context.getString(android.R.string.ok), new ChangelogDismissListener());
                builder.show();
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w("ChangelogDisplayer", "Unable to get version code. Will not show changelog", e);
        }
    }
}
