package net.sytaza.sytaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import net.sytaza.coupons.CouponIds;
import net.sytaza.database.ShoutEntry;
import net.sytaza.database.ShoutEntryProvider;
import net.sytaza.rxtx.sytaza.RXTXService;
import net.sytaza.settings.SettingsFlags;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.stubs.NamespaceSaxParserFactory;
import net.sytaza.stubs.WifiDevice;
import net.sytaza.tutorial.NewTutorialActivity;
import net.sytaza.userfeedback.UserFeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, the main screen, content shared in, the drawer and the way back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Must match the app's extra name exactly, character for character.
	 */
	private static final String URI_LIST = "Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void device()
	{
		// SAXParserFactory.newInstance reads this property, so any parser the app makes in these
		// tests comes from this class.
		System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxParserFactory.class.getName());
		// The app gets a stubbed Wi-Fi service instead of Robolectric's.
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, new WifiDevice(app));
	}

	/** The main screen as the launcher (or another app) starts it, with its service ready to bind. */
	private ActivityController<MainActivity> start(Intent intent)
	{
		final RXTXService service = Robolectric.buildService(RXTXService.class).create().get();
		// Binding by component name then reaches a real RXTXService.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RXTXService.class),
				service.onBind(new Intent(app, RXTXService.class)));
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View visible(MainActivity activity, int id)
	{
		final View v = activity.findViewById(id);
		// isShown also requires every ancestor to be visible.
		return v != null && v.isShown() ? v : null;
	}

	@Test
	public void firstStartGoesThroughTheTutorialToTheMainScreen()
	{
		// Only created: a first start finishes at once and starts the tutorial.
		final MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(first.isFinishing());
		final Intent tutorial = shadowOf(first).getNextStartedActivity();
		assertEquals(NewTutorialActivity.class.getName(), tutorial.getComponent().getClassName());

		final NewTutorialActivity tut = Robolectric.buildActivity(NewTutorialActivity.class, tutorial).setup().get();
		idle();
		final EditText name = (EditText) tut.findViewById(R.id.tut_ed_username);
		assertEquals("a default name is kept at once", app.getString(R.string.tut_username), AppSettings.getUserName(app));
		name.setText("");
		assertEquals("an empty name is not saved", app.getString(R.string.tut_username), AppSettings.getUserName(app));
		name.setText("alice");
		final ViewPager pager = (ViewPager) tut.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		// Index 6 is the last of the seven pages.
		pager.setCurrentItem(6);
		idle();
		tut.findViewById(R.id.tut_button).performClick();
		assertTrue(tut.isFinishing());
		assertTrue(SettingsFlags.isTutorialDone(app));

		final MainActivity main = start(shadowOf(tut).getNextStartedActivity()).get();
		assertFalse(main.isFinishing());
		assertEquals("alice", AppSettings.getUserName(app));
		assertTrue(visible(main, R.id.dnd_viewpager) != null);
		assertTrue(visible(main, R.id.view_typeselect) != null);
	}

	@Test
	public void twoFilesSharedInOpenTheTargetsWithBoth() throws Exception
	{
		AppSettings.setUserName(app, "alice");
		final ArrayList<Uri> files = new ArrayList<Uri>();
		for (String n : new String[] { "a.jpg", "b.txt" })
		{
			final File f = new File(app.getCacheDir(), n);
			f.createNewFile();
			files.add(Uri.fromFile(f));
		}
		final Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		final ActivityController<MainActivity> controller = start(send);
		final MainActivity main = controller.get();
		// The shared URIs are kept in the intent under this key.
		assertEquals(files, main.getIntent().getParcelableArrayListExtra(URI_LIST));
		assertTrue(visible(main, R.id.dz_public) != null);
		assertTrue(visible(main, R.id.dz_private) != null);
		assertNull(visible(main, R.id.view_typeselect));

		// the share is handled once: back at the types, a later resume keeps them
		main.getIntent().putExtra("SelectionFrag_SelectionState", 0);
		controller.pause().resume();
		idle();
		assertTrue(visible(main, R.id.view_typeselect) != null);
		assertNull(visible(main, R.id.dz_public));
	}

	@Test
	public void sharedTextWithNothingUsableShowsTheNoDataDialog()
	{
		AppSettings.setUserName(app, "alice");
		start(new Intent(Intent.ACTION_SEND).setType("image/*"));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dlg_nodata_title), shadowOf(dialog).getTitle().toString());
	}

	/** Draws frames while the drawer slides: Robolectric draws none by itself. */
	private static void slide(MainActivity main)
	{
		// 50 frames of 20 ms move the clock one second, enough for the drawer to finish sliding.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			main.getWindow().getDecorView().draw(canvas);
		}
	}

	private static CommShout shout(String id, int state)
	{
		return new CommShout(id, new ArrayList<CommShoutBlob>(), 1700000000000L, state, null, null, "maker", "model", "Android");
	}

	private static boolean inHistory(ShoutEntryProvider history, String id)
	{
		for (ShoutEntry e : history.getEntries())
			if (id.equals(e.shout.getShoutId()))
				return true;
		return false;
	}

	private static ListView drawer(MainActivity main)
	{
		return (ListView) main.findViewById(R.id.listview_drawer);
	}

	private static AlertDialog clickItem(MainActivity main, int position)
	{
		ShadowAlertDialog.reset();
		// The row ID is given as the position.
		drawer(main).performItemClick(null, position, position);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String nextStarted(MainActivity main)
	{
		final Intent next = shadowOf(main).getNextStartedActivity();
		// Explicit intents name their class; the others are told by action and data.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
	}

	@Test
	public void eachDrawerItemDoesItsJob()
	{
		AppSettings.setUserName(app, "alice");
		final ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
		final MainActivity main = controller.get();

		// the handle opens the drawer, the MENU key closes it
		main.findViewById(R.id.drawer_handle).performClick();
		slide(main);
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		slide(main);
		assertFalse(main.drawerLayout.isDrawerVisible(Gravity.START));
		// Items 1 to 11 are checked below.
		assertEquals(12, drawer(main).getCount());

		// header: the scanner switch and the pref flip together
		final View scanner = main.findViewById(R.id.menuitem_scanner);
		assertTrue(((CheckBox) main.findViewById(R.id.checkbox_scanner)).isChecked());
		scanner.performClick();
		assertFalse(AppSettings.getDoBackgroundScan(app));
		assertFalse(((CheckBox) main.findViewById(R.id.checkbox_scanner)).isChecked());
		// Premium, not owned: the paywall
		ShadowAlertDialog.reset();
		main.findViewById(R.id.menuitem_premium).performClick();
		assertEquals(app.getString(CouponIds.buy), ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// owned (a coupon taken on the selection screen): the row goes on the next resume
		app.getSharedPreferences("InAppHelper", 0).edit().putBoolean(app.getString(R.string.payment_pro_version_id), true).commit();
		controller.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.menuitem_premium).getVisibility());

		// 1: the name, refused empty, 16 characters at most
		AlertDialog dialog = clickItem(main, 1);
		final EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("alice", AppSettings.getUserName(app));
		input.setText("bob the builder of shouts");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		// Cut to 16 characters; the trailing space is kept.
		assertEquals("bob the builder ", AppSettings.getUserName(app));

		// 2: clear history, here a send whose access point failed
		final ShoutEntryProvider history = ShoutEntryProvider.getInstance(app);
		final String sent = new FileTransferShoutID("alice", 0, 1700000000L, 0, 0, 0, 1, 0, 0, 0).toString();
		history.processSingleChange(new ShoutEntry(3, shout(sent, 0)));
		history.processSingleChange(new ShoutEntry(5, shout(sent, 100)));
		history.processSingleChange(new ShoutEntry(5, shout(sent, 101)));
		assertTrue(inHistory(history, sent));
		clickItem(main, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(inHistory(history, sent));

		// 3: share the app
		ShadowDialog.reset();
		// ShadowDialog sees the latest dialog of any kind, not only an AlertDialog.
		drawer(main).performItemClick(null, 3, 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the items that leave the app send what they build
		clickItem(main, 4);
		assertEquals("android.intent.action.VIEW market://details?id=net.sytaza.sytaza", nextStarted(main));
		clickItem(main, 5);
		assertEquals("android.intent.action.VIEW market://details?id=com.lorrorix.wireless.usb", nextStarted(main));
		clickItem(main, 6);
		assertEquals(UserFeedBackActivity.class.getName(), nextStarted(main));
		clickItem(main, 7);
		assertEquals(StatsActivity.class.getName(), nextStarted(main));
		clickItem(main, 8);
		assertEquals(NewTutorialActivity.class.getName(), nextStarted(main));
		clickItem(main, 9);
		assertEquals("android.intent.action.VIEW vnd.youtube:ZyGy9tl5ZB8", nextStarted(main));

		// 10 and 11: the version and the licences, each with its own icon
		dialog = clickItem(main, 10);
		assertEquals(app.getString(R.string.leftside_menu_title_showversion), shadowOf(dialog).getTitle().toString());
		assertEquals(android.R.drawable.ic_menu_info_details,
				shadowOf(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
		dialog = clickItem(main, 11);
		assertEquals("file:///android_asset/legal.html", shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl());
	}

	@Test
	public void backGoesOverThePagesThenLeaves() throws Exception
	{
		AppSettings.setUserName(app, "alice");
		ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
		((ViewPager) controller.get().findViewById(R.id.dnd_viewpager)).setCurrentItem(1);
		idle();
		// the history page comes back when the screen is made anew
		controller = controller.recreate();
		idle();
		MainActivity main = controller.get();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.dnd_viewpager);
		assertEquals(1, pager.getCurrentItem());
		main.onBackPressed();
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		// shared in and sent: the main page, back to the history, back to the main page, back to the other app
		final File f = new File(app.getCacheDir(), "c.jpg");
		f.createNewFile();
		main = start(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f))).get();
		final ViewPager sharedPager = (ViewPager) main.findViewById(R.id.dnd_viewpager);
		main.switchToSav(true);
		idle();
		assertEquals(1, sharedPager.getCurrentItem());
		sharedPager.setCurrentItem(0);
		idle();
		main.onBackPressed();
		idle();
		// After a share, back from the main page goes to the history first.
		assertEquals(1, sharedPager.getCurrentItem());
		main.onBackPressed();
		idle();
		assertEquals(0, sharedPager.getCurrentItem());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateWithoutAStoreAppOpensTheWebStorePage()
	{
		AppSettings.setUserName(app, "alice");
		final MainActivity main = start(new Intent(Intent.ACTION_MAIN)).get();
		// only a browser: no app takes market: links
		final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.sytaza.sytaza"));
		final ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With checks on, starting an intent that nothing resolves throws, so the market: link
		// fails and only the web page can open.
		shadowOf(app).checkActivities(true);

		clickItem(main, 4);
		assertEquals(web.getAction() + " " + web.getData(), nextStarted(main));
	}
}
