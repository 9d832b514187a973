/*
 * Handles taps on the side menu by list position. Positions 1 to 11 each do one thing: open a
 * dialog (username, clear history, share, changelog, licences), start an in-app activity
 * (feedback, stats, tutorial), or open an external store listing, app or video, falling back to a
 * web page when nothing handles the first intent. Dialog buttons use small listener classes that
 * reach the activity through this class's activity field.
 */
package net.sytaza.sytaza;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import net.sytaza.identity.ShareDialog;
import net.sytaza.tutorial.NewTutorialActivity;
import net.sytaza.userfeedback.UserFeedBackActivity;

class LeftMenuItemClickListener implements OnItemClickListener {
	final MainActivity activity;

	LeftMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and any position past 11 match no case and do nothing.
		switch (position) {
		case 1: // change username

			final EditText usernameInput = new EditText(activity);
			usernameInput.setText(AppSettings.getUserName(activity
					.getApplicationContext()));
			usernameInput.setSingleLine(true);
			// Caps typing at 16 characters, so the save handler only has to reject an empty name.
			usernameInput
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							16) });

			// The OK button gets no listener here; UsernameDialogShowListener installs one after
			// show so that an empty name can leave the dialog open.
			final AlertDialog namedialig = new AlertDialog.Builder(activity)
					.setView(usernameInput)
					.setTitle(R.string.setdialog_username)
					.setIcon(activity.menuIcons[0])
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(android.R.string.cancel, null).create();

			namedialig.setOnShowListener(new UsernameDialogShowListener(this, namedialig, usernameInput));
			namedialig.show();
			break;

		case 2: // clear history

			AlertDialog.Builder builderch = new AlertDialog.Builder(
					activity);
			builderch.setTitle(R.string.setdialog_clearhistory_title);
			builderch.setMessage(R.string.setdialog_clearhistory_message);
			// Menu icons are indexed by position minus one: position 2 uses menuIcons[1], and
			// position 11 uses menuIcons[10].
			builderch.setIcon(activity.menuIcons[1]);
			builderch.setPositiveButton(
					activity.getString(android.R.string.ok),
					new ClearHistoryClickListener(this));
			builderch.setNegativeButton(
					activity.getString(android.R.string.cancel), null);
			builderch.show();

			break;

		case 3: // spread the word

			new ShareDialog(activity, activity.facebookSharer, activity)
					.show();

			break;

		case 4: // rate for 5 stars

			Intent marketintent = new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=net.sytaza.sytaza"));
			// Without an app for market: links the web store page opens instead.
			try {
				activity.startActivity(marketintent);
			} catch (ActivityNotFoundException ex) {
				activity.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=net.sytaza.sytaza")));
			}

			break;

		case 5: // wireless usb app, or its store page if not installed

			try {
				// getLaunchIntentForPackage returns null when the package is not installed, and
				// starting a null intent then throws; the catch tries the market link, then the
				// web listing if that also fails.
				activity.startActivity(activity.getPackageManager()
						.getLaunchIntentForPackage(
								"com.lorrorix.wireless.usb"));
			} catch (Exception ex) {
				try {
					activity.startActivity(new Intent("android.intent.action.VIEW",
							Uri.parse("market://details?id="
									+ "com.lorrorix.wireless.usb")));
				} catch (Exception exc) {
					activity.startActivity(new Intent("android.intent.action.VIEW",
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ "com.lorrorix.wireless.usb")));
				}
			}

			break;

		case 6: // user feedback
			// Feedback, stats and tutorial are plain in-app activity starts with no extras.
			activity.startActivity(new Intent(activity, UserFeedBackActivity.class));
			break;
			
		case 7: // stats
			activity.startActivity(new Intent(activity, StatsActivity.class));
			break;

		case 8: // tutorial

			activity.startActivity(new Intent(activity, NewTutorialActivity.class));

			break;

		case 9: // video guide
			try {
				// Tries a handler for the vnd.youtube scheme first; the catch opens the same
				// video's web watch page instead.
				Intent ytint = new Intent("android.intent.action.VIEW",
						Uri.parse("vnd.youtube:" + "ZyGy9tl5ZB8"));
				activity.startActivity(ytint);
			} catch (ActivityNotFoundException ex) {
				// youtube app not installed
				Intent ytint = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.youtube.com/watch?v=ZyGy9tl5ZB8"));
				activity.startActivity(ytint);
			}

			break;

		case 10: // app version

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.leftside_menu_title_showversion);
			builder.setIcon(activity.menuIcons[9]);
			// The changelog is an HTML string resource rendered in a WebView that forms the dialog
			// body.
			WebView wv = new WebView(activity);
			wv.loadData(activity.getString(R.string.changelog_dialog_text),
					"text/html", "utf-8");
			builder.setView(wv);
			builder.setPositiveButton(android.R.string.ok,
					new ChangelogDismissListener(this));
			builder.show();

			break;

		case 11: // licences

			AlertDialog.Builder licencesbuilder = new AlertDialog.Builder(activity);
			licencesbuilder.setTitle(R.string.leftside_menu_title_showlicenses);
			licencesbuilder.setIcon(activity.menuIcons[10]);
			WebView wvlincenses = new WebView(activity);
			// The licence text is a bundled asset page; the client set next keeps links followed
			// from it inside this view rather than an external browser.
			wvlincenses.loadUrl("file:///android_asset/legal.html");
			wvlincenses.setWebViewClient(new LicensesWebViewClient(this));
			licencesbuilder.setView(wvlincenses);
			licencesbuilder.setPositiveButton(android.R.string.ok,
					new LicensesDismissListener(this));
			licencesbuilder.show();

			break;

		}
	}
}
