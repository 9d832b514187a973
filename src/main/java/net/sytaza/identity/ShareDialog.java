/*
 * Builds a list of apps that accept a plain-text ACTION_SEND, shows it in a dialog, and sends the
 * chosen app a Play Store details link for this app. When a FacebookSharer is given, a fixed entry
 * for package com.facebook.katana goes first, and that package's own resolved entry is skipped.
 * Choosing that entry calls the sharer instead of sending an intent. Any other choice launches
 * ACTION_SEND aimed at that package and reports its label to the IntentShareListener.
 */
package net.sytaza.identity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.sytaza.facebook.FacebookSharer;
import net.sytaza.res.DrawableIds;
import net.sytaza.resourceids.LayoutIds;

public class ShareDialog extends Dialog implements OnItemClickListener {

    private Context context;

    private ArrayList<ShareTarget> targets;
    private FacebookSharer facebookListener;
    private IntentShareListener callback;

    public ShareDialog(Context context, FacebookSharer facebookListener, IntentShareListener callback) {
        super(context);
        this.context = context;
        this.facebookListener = facebookListener;
        this.callback = callback;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> activityList = context.getPackageManager()
                .queryIntentActivities(sendIntent, 0);
        targets = new ArrayList<>();
        // The fixed entry is added first, so it sits at position 0 whenever a sharer exists.
        if (facebookListener != null) {
            targets.add(new ShareTarget(this, context.getResources().getDrawable(DrawableIds.facebook_icon), "Facebook", "com.facebook.katana"));
        }
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo info = activityList.get(i);
            if (facebookListener == null) {
                targets.add(new ShareTarget(this, info.activityInfo.loadIcon(context.getPackageManager()), info.activityInfo.loadLabel(context.getPackageManager()),
                        info.activityInfo.packageName));
            } else {
                // That package's resolved entry is skipped so it is not listed twice.
                if (!info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                    targets.add(new ShareTarget(this, info.activityInfo.loadIcon(context.getPackageManager()), info.activityInfo.loadLabel(context.getPackageManager()),
                            info.activityInfo.packageName));
                }
            }
        }
    }

    @Override
    public void show() {
        setTitle("Share with");
        ListView list = new ListView(context);
        list.setAdapter(new ShareAdapter(this, context, LayoutIds.list_item, targets));
        list.setOnItemClickListener(this);
        // A window feature must be requested before setContentView, so this call comes before it.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(list);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_menu_share);
        super.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The dialog is dismissed before another activity starts.
        dismiss();
        ShareTarget target = targets.get(position);
        if (facebookListener != null && target.packageName.equalsIgnoreCase("com.facebook.katana")) {
            facebookListener.share();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(target.packageName);
            // The shared text is built from this app's own package name, for example
            // "...details?id=com.example.app".
            String appPackageName = context.getPackageName();
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id="
                            + appPackageName);
            context.startActivity(intent);
            // The listener is called only on the intent path; the sharer path reports nothing
            // here.
            callback.onShared(target.label);
        }
    }

}
