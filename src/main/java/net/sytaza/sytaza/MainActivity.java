/*
 * Runs the app's main screen. On creation, a user with no stored name is sent to the tutorial.
 * Otherwise the activity starts and binds RXTXService, places the two fragments in a pager or in
 * two side panes, and fills the left drawer menu. Shares from other apps, picker results and
 * receive requests become URI lists stored as extras on the activity's own intent, or become
 * commands sent to the service with startService. An integer back stack decides what the back key
 * does; page changes, picker results and the switchTo methods feed it, and it is saved and
 * restored with the instance state. Resume and pause tell the service whether to scan, and
 * onDestroy turns the Wi-Fi station off again when the first resume found it off.
 */
package net.sytaza.sytaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrorix.customviews.AppRater;
import com.lorrorix.customviews.ChangelogDisplayer;
import com.d.billing.PurchaseDialog;
import com.d.billing.PurchaseListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import net.sytaza.analytics.AnalyticsTracker;
import net.sytaza.customviews.DnD_ViewPager;
import net.sytaza.customviews.DragDropContainer;
import net.sytaza.facebook.FacebookSharer;
import net.sytaza.facebook.ShareResultListener;
import net.sytaza.gui.SavFragment;
import net.sytaza.gui.SelectionFragment;
import net.sytaza.rxtx.sytaza.RXTXService;
import net.sytaza.rxtx.sytaza.RxRequest;
import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.tutorial.NewTutorialActivity;
import net.sytaza.identity.AppPrefs;
import net.sytaza.identity.IntentShareListener;
import net.sytaza.share.storage.ExternalStorage;
import net.sytaza.wifi.WifiApHelper;
import net.sytaza.wifi.WifiStationHelper;

public class MainActivity extends FragmentActivity implements OnPageChangeListener, PurchaseListener, IntentShareListener, ShareResultListener {

    public ArrayList<String> blobNames = new ArrayList<String>(Arrays.asList(
            "bxvnewp", "x4mct6q", "ppy06re", "x3fw1pw", "tjhwvxr", 
            "9r2326x", "26soiob", "2rd6667", "bw0jn61", "rzvgo74", 
            "9bw9cwu", "lu8kj2c", "ajhrv9f", "ch37g06", "apn6ykj",
            "oixig6b", "u2m43mr", "v7c08aj", "ojvg7vr", "tdafkfg"
    ));
    
    /**
     * Set in onRestart and never cleared, so every resume after the first return from the stopped
     * state sees true. This keeps onResume from overwriting the Wi-Fi-off-on-init flag with false
     * after the first resume has stored it.
     */
    private boolean returningFromBackground = false;
    private boolean scannerEnabled = false;
    
    private boolean appStartCounted = false;

	DrawerLayout drawerLayout;

    private DnD_ViewPager viewPager;
    private CirclePageIndicator viewPagerIndicator;
    private SelectionFragment selectionFragment;
    private SavFragment savFragment;
    
    /**
     * Screen history as the action codes of updateBackStack, with the current screen on top; saved
     * and restored as an integer list under "backstack".
     */
    private Stack<Integer> backStack = new Stack<Integer>();
    
    /**
     * Intent action that makes handleIntent select page 1 and pass the receive request to the
     * service.
     */
    public static String RECEIVE_SHOUT_ACTION = "receiveShoutAction";
	
	private View premiumItem;

	
	/**
	 * Parallel arrays with eleven entries each: the same index pairs a drawer title with its icon
	 * for DrawerMenuAdapter.
	 */
	private String[] menuTitles = new String[11]; 
    int[] menuIcons = new int[11];

    /**
     * Starting the service as well as binding it keeps it running after unbindRxtxService, because
     * a started service lives until it is stopped. onPause, onResume and handleRxtxIntent send
     * later commands to the same service through further startService calls.
     */
    void startRxtxService() {
		
        Intent i = new Intent(Intent.ACTION_VIEW,
        		null, this, RXTXService.class);
        startService(i);
    }

    /**
     * Null while no binding is held (unbindRxtxService clears it). handleIntent checks it to
     * decide whether to handle a receive intent now or keep it in pendingIntent.
     */
    RXTXService rxtxService;
    Intent pendingIntent;
    private ServiceConnection serviceConnection;

    void bindRxtxService(Intent intent) {
        // Try to bind the service, show a toast if it fails
    	unbindRxtxService();
        serviceConnection = new RxtxServiceConnection(this);
        if (!bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
        {
            Toast.makeText(
                MainActivity.this, "Could not bind to RXTXService!",
                Toast.LENGTH_LONG
            ).show();
        }
    }

    void unbindRxtxService() {
        // The null check turns a second call into a no-op, since both onDestroy and
        // bindRxtxService call this method.
        if (serviceConnection != null)
        {
            unbindService(serviceConnection);
            serviceConnection = null;
            rxtxService = null;
        }
    }

    FacebookSharer facebookSharer;

	PurchaseDialog paymentHelper;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("MainActivity", "onCreate:" + this.toString());

        // Created before the name check. onResume uses it for the purchase check, and its results
        // come back through onStatus.
        paymentHelper = new PurchaseDialog(this, getString(R.string.payment_publickey), this);
        
        // Without a stored user name the tutorial runs instead. The return skips service binding
        // and layout setup for the activity that is finishing.
        if (AppSettings.getUserName(this) == null) {
            Intent startTutorial = new Intent(this, NewTutorialActivity.class);
            startActivity(startTutorial);
            finish();
            return;
        }

        startRxtxService();
        bindRxtxService(new Intent(this, RXTXService.class));
        
        AnalyticsTracker.getInstance(this).reportActivityStart(this);
        
        facebookSharer = new FacebookSharer(this, savedInstanceState, this);
        
        // A null saved state means a fresh creation, not a recreation, so the counter rises once
        // per real start. For example, a stored 4 becomes 5, and 5 is sent as the event value with
        // the device maker and model.
        if (!appStartCounted && savedInstanceState == null) {
            AppPrefs.setAppStartCount(this, AppPrefs.getAppStartCount(this)+1);
            AnalyticsTracker.getInstance(this).trackEvent("MainActivity", "AppStartByDevice", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, Long.valueOf(AppPrefs.getAppStartCount(this)));
            // if there isn't a task already running, this must be an app start
            if ( CommDispatcher.getInstance().getCurrentTaskId() == -1 )
            	AnalyticsTracker.getInstance(this).resetSessionStart();
        }
        
        setContentView(R.layout.act_main);
        // Must follow setContentView, because it looks up the pager and the panes in the inflated
        // layout.
        setupFragments();

        menuTitles[0] = getString(R.string.leftside_menu_title_setusername);
        menuTitles[1] = getString(R.string.leftside_menu_title_clearhistory);
        menuTitles[2] = getString(R.string.leftside_menu_title_shareapp);
        menuTitles[3] = getString(R.string.leftside_menu_title_rateapp);
        menuTitles[4] = getString(R.string.leftside_menu_title_connectcomp);
        menuTitles[5] = getString(R.string.leftside_menu_title_feedback);
        menuTitles[6] = getString(R.string.leftside_menu_title_show_stats);
        menuTitles[7] = getString(R.string.leftside_menu_title_show_tutorial);
        menuTitles[8] = getString(R.string.leftside_menu_title_show_video);
        menuTitles[9] = getString(R.string.leftside_menu_title_showversion);
        menuTitles[10] = getString(R.string.leftside_menu_title_showlicenses);

        menuIcons[0] = android.R.drawable.ic_menu_edit;
        menuIcons[1] = android.R.drawable.ic_menu_delete;
        menuIcons[2] = android.R.drawable.ic_menu_share;
        menuIcons[3] = android.R.drawable.ic_menu_myplaces;
        menuIcons[4] = R.drawable.ic_menu_wusb;
        menuIcons[5] = android.R.drawable.ic_menu_send;
        menuIcons[6] = android.R.drawable.ic_menu_sort_by_size;
        menuIcons[7] = android.R.drawable.ic_menu_help;
        menuIcons[8] = android.R.drawable.ic_menu_view;
        menuIcons[9] = android.R.drawable.ic_menu_info_details;
        menuIcons[10] = android.R.drawable.ic_menu_info_details;

        ListView listView = (ListView) findViewById(R.id.listview_drawer);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.item_leftside_menuheader, null);

        View menuitem_scanner = headerView.findViewById(R.id.menuitem_scanner);
        CheckBox checkbox_scanner = (CheckBox) menuitem_scanner.findViewById(R.id.checkbox_scanner);
        // Both the checkbox and the item's selected state mirror the stored background-scan
        // setting when the menu is built.
        checkbox_scanner.setChecked(AppSettings.getDoBackgroundScan(getApplicationContext()));
        menuitem_scanner.setSelected(AppSettings.getDoBackgroundScan(getApplicationContext()));
        menuitem_scanner.setOnClickListener(new ToggleBackgroundScanListener(this, checkbox_scanner));
        
        premiumItem = headerView.findViewById(R.id.menuitem_premium);
        premiumItem.setOnClickListener(new PurchaseClickListener(this));
        
        View menuitem_sdcardstorage = headerView.findViewById(R.id.menuitem_sdcard);
        // The storage item is shown only when external storage is available; otherwise it is
        // hidden and gets no listener.
        if ( ExternalStorage.isAvailable() ) { 
        	CheckBox checkbox_sdcardstorage = (CheckBox) menuitem_sdcardstorage.findViewById(R.id.checkbox_sdcard);
            checkbox_sdcardstorage.setChecked(AppSettings.getUseSecondaryExternalStorage(getApplicationContext()));
            menuitem_sdcardstorage.setSelected(AppSettings.getUseSecondaryExternalStorage(getApplicationContext()));
            menuitem_sdcardstorage.setOnClickListener(new ToggleExternalStorageListener(this,checkbox_sdcardstorage));
        } else {
        	menuitem_sdcardstorage.setVisibility(View.GONE);
        }
        
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(new DrawerMenuAdapter(this, menuTitles, menuIcons));

        listView.setOnItemClickListener(new LeftMenuItemClickListener(this));

        
        // Backstack processing
        if (savedInstanceState != null) {
            ArrayList<Integer> localBackStack = savedInstanceState.getIntegerArrayList("backstack");
            if (localBackStack != null) {
                backStack.clear();
                // The list was written bottom to top by onSaveInstanceState, so appending it in
                // order gives back the same top.
                backStack.addAll(localBackStack);

                // The restored top of the stack picks the pager page.
                if (!backStack.empty()) {
                    // For example, a saved stack [8, 4] ends on main and selects page 0. A top of
                    // 1 or 8 leaves the pager where it is.
                    switch (backStack.peek().intValue()) {
                    case 3:
                        if (viewPager != null) viewPager.setCurrentItem(1);
                        break;
                    case 4:
                        if (viewPager != null) viewPager.setCurrentItem(0);
                    }
                }
            }
        }
        ImageView drawerHandle = (ImageView) findViewById(R.id.drawer_handle);
        // onKeyDown relies on this field to toggle the drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        
        drawerHandle.setOnClickListener(new DrawerOpenClickListener(this));
        
        ChangelogDisplayer.showChangelog(this, "SytazaPrefs", 3, getString(R.string.changelog_dialog_title), getResources().getDrawable(R.drawable.ic_launcher), getString(R.string.changelog_dialog_text));
        
        AppRater.maybeShowRateDialog(this, 7, 11, new AppRaterListener(this));

        // Track layout creation complete
        AnalyticsTracker.getInstance(this).trackEvent("MainActivity", "onCreate", "complete", 1L);
    }

	/**
	 * Fragments are found by the tags they were added under, so after a recreation the restored
	 * instances are reused rather than duplicated. A found fragment is removed, and the removal is
	 * executed at once, so it is detached from its old container before it is handed to the pager
	 * adapter or added to a pane again.
	 */
	private void setupFragments() {

        FragmentManager fm = getSupportFragmentManager();

        // search by tag
        selectionFragment = (SelectionFragment)fm.findFragmentByTag("SytazaPagerAdapter_one");
        savFragment = (SavFragment)fm.findFragmentByTag("SytazaPagerAdapter_two");
        FragmentTransaction ft = fm.beginTransaction();

        // Do we already have fragments?
        if (selectionFragment == null)
        {
            selectionFragment = SelectionFragment.newInstance();
            Log.d("MainActivity", "Creating new fragment one.");
        }
        else
        {
            ft.remove(selectionFragment);
            Log.d("MainActivity", "Found existing fragment one.");
        }

        if (savFragment == null)
        {
            savFragment = SavFragment.newInstance();
            Log.d("MainActivity", "Creating new fragment two.");
        }
        else
        {
            ft.remove(savFragment);
            Log.d("MainActivity", "Found existing fragment two.");
        }
        
        // An empty transaction is skipped. executePendingTransactions applies the removals before
        // the fragments are reused below.
        if ( !ft.isEmpty() ) {
        	ft.commit();
        	fm.executePendingTransactions();
        }

        viewPager = (DnD_ViewPager)findViewById(R.id.dnd_viewpager);

        // A null pager means the layout has left and right panes instead. For that reason every
        // later use of the pager in this class checks for null.
        if (viewPager != null) {
            //addes the fragments as pages
            viewPager.setAdapter(new SytazaPagerAdapter(fm, selectionFragment, savFragment));

            viewPagerIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
            viewPagerIndicator.setViewPager(viewPager);
            viewPagerIndicator.setOnPageChangeListener(this);
        } else {

            fm.beginTransaction()
                .add(R.id.right_pane, savFragment, "SytazaPagerAdapter_two")
                .add(R.id.left_pane, selectionFragment, "SytazaPagerAdapter_one")
                .commit();
            fm.executePendingTransactions();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Every result goes to the Facebook sharer first. Then code 100006 goes to the purchase
	    // dialog, 2 to the passphrase branch, and any other code is treated as a file-picking
	    // result whose outcome is written as extras on the activity's intent.
	    super.onActivityResult(requestCode, resultCode, data);
	    if (facebookSharer != null) facebookSharer.handleActivityResult(requestCode, resultCode, data);
		if (requestCode == 100006) {
				PurchaseDialog.handleActivityResult(requestCode, resultCode, data);
		} else {
		if (requestCode == 2){ /*ENTER PASSPHRASE*/
			if ( resultCode == Activity.RESULT_OK ) {
				Log.v("MainActivity","onActivetzResut Intent" + this.getIntent().toString());
				// Resetting the action to main stops the onResume that follows from handling the
				// intent as a share again. switchToSav(true) records 7 on the back stack.
				this.getIntent().setAction(Intent.ACTION_MAIN);
				getIntent().putExtra("SelectionFrag_SelectionState", 2);
				getIntent().putExtra("password", data.getStringExtra("password"));
				switchToSav(true);
			}
		} else { /*TARGETSELECTION : Results from picking external apps from a share or an attach*/
			if ( resultCode == Activity.RESULT_OK ) {
				// A non-null list marks target selection (state 1), stores the URIs and pushes 1.
				// A null list or a cancelled pick resets the state to 0 and removes any old URI
				// list.
				ArrayList<Uri> uris = this.extractUriList(data);
				if (uris != null) {
					Log.v("MainActivity","onActivityResult: TARGETSELECTION");
					getIntent().putExtra("SelectionFrag_SelectionState", 1);
					getIntent().putExtra("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList", uris);
					updateBackStack(1);
				} else {
					Log.v("MainActivity","onActivityResult: TYPESELECTION CAUSE RESULT IS NULL");
					getIntent().putExtra("SelectionFrag_SelectionState", 0);
					getIntent().removeExtra("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList");
				}
			} else { /*TYPESELECTION : picking was canceled*/
				Log.v("MainActivity","onActivityResult: TYPESELECTION CAUSE CANCEL");
				getIntent().putExtra("SelectionFrag_SelectionState", 0);
				getIntent().removeExtra("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList");
			}
		}
		}
	}

    /**
     * URIs are gathered in this order: the data field, EXTRA_TEXT saved as a temporary .msg file,
     * then a single EXTRA_STREAM. For example, a share with text and one image stream yields two
     * URIs, the text file first and then the image.
     */
    private ArrayList<Uri> extractUriList (Intent intent) {
        ArrayList<Uri> uris = new ArrayList<Uri>();

        Log.d("MainActivity", "extractUriList from Intent: " + intent.toString());
        
        // This loop only logs each extra; it changes nothing.
        Bundle bundle = intent.getExtras();
        if (bundle != null)
            for ( String key : bundle.keySet() )
                Log.d("MainActivity", "extractUriList Extra: " + key + " => " + bundle.get(key) );
        
        // Handle any singly selected file
        if (intent.getData() != null) {
            Log.d("MainActivity", "extractUriList single sel");
            uris.add(intent.getData());
        }
        
        if (intent.getExtras() != null) {

            // Handle any text sent via Intent.EXTRA_TEXT
            if (intent.getExtras().containsKey(Intent.EXTRA_TEXT))
            {
                Log.d("MainActivity", "extractUriList Extra Text");
                
                BufferedWriter out;
                // If writing fails, for example when EXTRA_TEXT holds null, the file is deleted.
                // The exists check below therefore adds the file only after a complete write.
                File txtFile = AppUtils.createTempFile(this, "textFromIntent", ".msg");
                try {
                    out = new BufferedWriter(new FileWriter(txtFile.getAbsoluteFile()));
                    out.write(intent.getExtras().getCharSequence(Intent.EXTRA_TEXT).toString());
                    out.close();
                } catch (Exception e) {
                    txtFile.delete();
                }

                if (txtFile.exists())
                    uris.add(Uri.fromFile(txtFile));
            }

            // Handle any single attachment
            if (intent.getExtras().getParcelable(Intent.EXTRA_STREAM) != null)
            {
                Log.d("MainActivity", "extractUriList Extra Stream");
                uris.add((Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM));
            }

            // Handle any multiple attachment
            ArrayList<Parcelable> tempList = intent.getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
            if (tempList != null) 
            {
                Log.d("MainActivity", "extractUriList Extra List");
                // A multi-item stream list replaces the whole result, which drops any URIs already
                // gathered from data, text or a single stream.
                uris = intent.getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
            }
        }
        
        // nothing usable is null, which the callers answer with the "no data" dialog or the type selection
        return uris.isEmpty() ? null : uris;
    }

    @Override
    public void onPause() {
    	super.onPause();
    	
        // On leaving the foreground the service keeps scanning only if the background-scan setting
        // is on (1); otherwise it gets 0. onResume always sends 1.
        Intent i = new Intent(this, RXTXService.class);
            i.putExtra ("doScans", (AppSettings.getDoBackgroundScan(this)?1:0));
            i.setAction("net.sytaza.rxtx.sytaza.RXTXService");
        startService(i);
    }     

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("MainActivity", "onDestroy:" + this.toString());
        
        if (facebookSharer != null)
            facebookSharer.destroy();
        
        // Unbinding here matches the bind made in onCreate.
        this.unbindRxtxService();
        // The station is turned off only if onResume recorded that both the access point and the
        // station were off.
        if (AppSettings.getWifiOffOnInit(this))
        {
            Log.d("MainActivity", "onDestroy() STA was off on start, disabling");
            WifiStationHelper.setWifiEnabled(MainActivity.this, false);
        }

        AnalyticsTracker.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onRestart() {
    	// onRestart runs only when a stopped activity starts again, so onResume sees true from
    	// then on.
    	returningFromBackground = true;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume scanning while in foreground

        Intent i = new Intent(this, RXTXService.class);
            i.putExtra ("doScans", 1);
        i.setAction("net.sytaza.rxtx.sytaza.RXTXService");
        startService(i);
        
        // Runs on every resume, including after onNewIntent and onActivityResult. handleIntent
        // resets the action to main, so a share is not processed twice.
        handleIntent(getIntent());

        if (facebookSharer != null)
            facebookSharer.resume();

        // With both the access point and the station off, the flag is set so onDestroy turns the
        // station off again, and then the station is switched on.
        if ( !WifiApHelper.isApEnabled(this) && !WifiStationHelper.isWifiEnabled(this) ) {
            Log.d("MainActivity", "onResume() AP and STA off, enabling STA");
            AppSettings.setWifiOffOnInit(this, true);
            if (!returningFromBackground) {
                Log.d("MainActivity", "onResume() AP and STA off, saving state");
                // if this is set to true, STA gets disabled again on exit
                AppSettings.setWifiOffOnInit(this, true);
            }
            WifiStationHelper.setWifiEnabled(this, true);
        } else {
            // For example, the first resume finds both off, stores true and enables the station. A
            // later resume then takes this branch but keeps the true, so the station is still
            // turned off on destroy.
            Log.d("MainActivity", "onResume() AP or STA on, doing nothing");
            if (!returningFromBackground) {
                Log.d("MainActivity", "onResume() AP or STA on, saving state");
                // if this is false, STA is left untouched on exit
                AppSettings.setWifiOffOnInit(this, false);
            }
        }

        // Runs on each resume; the result arrives in onStatus, which can hide the premium item.
        paymentHelper.checkPurchased(getString(R.string.payment_pro_version_id));
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("MainActivity","onNewIntent");
        // After setIntent, later getIntent calls in onResume and onActivityResult see this intent
        // instead of the one that started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        String action = intent.getAction();

        // An intent relaunched from the recent-apps list still carries its first extras, so it is
        // skipped; in that branch the action is not reset.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Log.d("MainActivity","Called from history, ignoring extras");
        } else {
            if ( action != null && RECEIVE_SHOUT_ACTION.equals(action) ) {
                if (viewPager != null) viewPager.setCurrentItem(1);
                // Until the service is bound, the receive intent is held in pendingIntent (a copy:
                // the action below is reset) and RxtxServiceConnection replays it.
                if (rxtxService != null)
                    this.handleRxtxIntent(intent);
                else
                    pendingIntent = new Intent(intent);
            }

            if ( action != null && "showSAV".equals(action) ) {
                if (viewPager != null) viewPager.setCurrentItem(1);
            }

            //TARGETSELECTION : Results from external apps sharing directly
            if ( action != null && ( Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) ) {
            	
            	// A share with usable data pushes 8 and stores state 1 with the URIs. With nothing
            	// usable, the no-data dialog is shown instead.
            	ArrayList<Uri> uris = this.extractUriList(intent);
                if (uris != null) {
                    updateBackStack(8);
                    getIntent().putExtra("SelectionFrag_SelectionState", 1);
                    getIntent().putExtra("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList", uris);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle(R.string.dlg_nodata_title);
                    builder.setMessage(R.string.dlg_nodata_msg);
                    builder.setPositiveButton(android.R.string.ok, new MainDialogDismissListener(this));
                    builder.create().show();
                }
            }
            // Handled once: a later resume (back from a picker or the lock screen) sees the main action.
            intent.setAction(Intent.ACTION_MAIN);
        }
    }
    
    /**
     * Sends RXTXService a "doRX" RxRequest built from the storage directory, the SSID, BSSID and
     * password extras, and the user name. A missing password falls back to a fixed default.
     * Intents with any other action are ignored.
     */
    final void handleRxtxIntent(Intent intent) {
        Log.d("MainActivity","handleRXTXIntent");
        String action = intent.getAction();
        
        if ( action != null && RECEIVE_SHOUT_ACTION.equals(action) ) {

            Bundle extras = intent.getExtras();

            String recSSID = extras.getString("SSID");
            String recBSSID = extras.getString("BSSID");
            String recPSWD = extras.getString("password");
            if (recPSWD == null) recPSWD = "CoFoRulez";
            
            Log.d("MainActivity","handleRXTXIntent RECV SSID: " + recSSID );

            Intent in = new Intent(this, RXTXService.class);
                in.putExtra ("doRX", new RxRequest(AppUtils.getStorageDirectory(this), null, recSSID, recBSSID, AppSettings.getUserName(this), recPSWD));
                    in.setAction("net.sytaza.rxtx.sytaza.RXTXService");
            startService(in);
        }
    }

    @Override
    public void onBackPressed()
    {
    	// updateBackStack(5) returns false only for an empty stack or a send (8) on top. Only then
    	// does the default back handling finish the activity.
    	if ( ! updateBackStack(5) )
    		super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_MENU ) {

            // The menu key toggles the drawer, and returning true consumes the key.
            if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.openDrawer(Gravity.START);
            } else {
                drawerLayout.closeDrawer(Gravity.START);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

	/**
	 * Updates the back stack for the given action.
	 * @param action 1 target select, 2 type select, 3 SAV page, 4 main page,
	 *               5 back, 7 switch to SAV, 8 send
	 * @return false if a back press was not consumed
	 */
	private boolean updateBackStack(int action) {
		Log.v("MainActivity", "oldStack: " + backStack.toString());
		switch (action) {
			// These codes are pushed unconditionally, so repeated target selections stack up; for
			// example, [8] becomes [8, 1].
			case 1:
			case 6:
			case 8:
				backStack.push(action);
				break;
			case 2:
				if ( ! backStack.isEmpty() && backStack.peek() == 1 ) // type select after target select drops the target select
					backStack.pop();
				break;
			case 3:
				// When SAV is entered on top of main, the 4 is popped instead of pushing 3 ([8, 4]
				// becomes [8]). A 9 is popped the same way, and any other top gets 3 pushed ([1]
				// becomes [1, 3]).
				if ( ! backStack.isEmpty() ) {
					Integer lastItem = backStack.peek();
					if ( lastItem == 4 )
						backStack.pop(); //SAV after main, the main is removed
					else if ( lastItem == 3 )
						; // already on SAV
					else if ( lastItem == 9 )
						backStack.pop();
					else
						backStack.push(action);
				} else {
					backStack.push(action);
				}
				break;
			case 4:
				// When main is entered after SAV, the 3 is popped ([1, 3] becomes [1]). After a
				// send, 4 is pushed so back can return to SAV. An empty stack or any other top
				// stays as it is.
				if ( ! backStack.isEmpty() ) {
					Integer lastItem = backStack.peek();
					if ( lastItem == 3 )
						backStack.pop(); //Main after Sav, the sav is removed
					else if ( lastItem == 8 )
						backStack.push(4);
				}
				break;
			case 5:
				if ( backStack.isEmpty() )
					return false;
				
				// For a 3 with a pager, the stack is left as it is: moving to page 0 reaches
				// onPageSelected, which passes 4 and pops the 3.
				switch ( backStack.peek() ) {
				case 1: 	// Back while in TargetSelect goes to previous screen
										getIntent().setAction(Intent.ACTION_MAIN);
										backStack.pop();
										selectionFragment.hideSelection();
										break;
				case 2:	backStack.pop();
										selectionFragment.showSelection();
										break;
				// For example, [8, 4] becomes [8] here, and then [8, 3] once selecting page 1
				// passes 3. Without a pager, the recursive back call handles the next entry
				// instead.
				case 4:			backStack.pop();
										if ( viewPager != null ) {
											viewPager.setCurrentItem(1);
										} else {
											onBackPressed();
										}
										break;
				case 3: 			if ( viewPager != null ) {
											viewPager.setCurrentItem(0);
										} else {
											backStack.pop();
											onBackPressed();
										}
										break;
				case 8:			return false;
				default:
					break;
				}
				break;
				
			case 7:
				// Switching to SAV clears a 6 and then a 1 from the top, and pushes 9 when a send
				// lies beneath. For example, [8, 1] becomes [8, 9], and a later 3 pops the 9
				// rather than pushing.
				if ( ! backStack.isEmpty() ) { //check if back isn't clicked when first application start
					Integer lastItem = backStack.peek();
					if ( lastItem == 6 ) {
						backStack.pop();
						lastItem = backStack.peek();
					}
					if ( lastItem == 1 ) {
						backStack.pop();
						if ( ! backStack.isEmpty() )
							lastItem = backStack.peek();
					}
					if ( lastItem == 8 )
						backStack.push(9);

				}
				break;
			default:
				break;
		}
		Log.v("MainActivity", "newStack: " + backStack.toString());
		return true;
	}

	public void switchToTargetSelect(boolean updateBackStack) {
		Log.v("MainActivity", "Switch to Target Select");
		// Records 1 only when asked, but always reports the screen to analytics.
		if (updateBackStack)
			updateBackStack(1);
		AnalyticsTracker.getInstance(this).trackScreen("Target Select");
	}

	public void switchToTypeSelect(boolean updateBackStack) {
		Log.v("MainActivity", "Switch to Type Select");
		if (updateBackStack)
			updateBackStack(2);
		AnalyticsTracker.getInstance(this).trackScreen("Type Select");
	}

	public void switchToSav(boolean updateBackStack) {
		
		// Records 7, which tidies the stack as updateBackStack shows, then selects page 1.
		if (updateBackStack)
			updateBackStack(7);
		
		if (viewPager != null) {
			viewPager.setCurrentItem(1);
		}
		// try again shortly if the SAV fragment could not scroll yet
		if ( savFragment.scrollToLatest() == false ) {
			// The Handler uses the calling thread's looper and runs MainActivityRunnable after 100
			// ms.
			final Handler handler = new Handler();
			handler.postDelayed(new MainActivityRunnable(this), 100);
		}
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Page changes, whether swiped or set in code, feed the back stack: page 0 passes 4 and
		// page 1 passes 3.
		switch (position) {
		case 0:
			Log.d("MainActivity", "ViewPAger Page Selected " + position);
			AnalyticsTracker.getInstance(this).trackScreen("Main Screen");
			updateBackStack(4);//returning from SAV
			break;
		case 1:
			Log.d("MainActivity", "ViewPAger Page Selected " + position);
			AnalyticsTracker.getInstance(this).trackScreen("SAV");
			updateBackStack(3);
			break;
		}		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		// reset the drag and drop container once the pager is idle
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// Once the pager is idle, any drag in progress is reset; the container may be missing
			// from the layout.
			DragDropContainer container = (DragDropContainer) findViewById(R.id.dndcontainer);
			if ( container != null )
				container.resetDrag();
			break;
		}
		
	}
	
	//for saving the instance
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (facebookSharer != null)
            facebookSharer.saveState(outState);
        Log.v("MainActivity", "onSavedInstance !!!");
        // Stack.toArray lists entries bottom to top, and onCreate appends them in that order, so
        // the saved top stays the top.
        outState.putIntegerArrayList("backstack", new ArrayList<Integer>(Arrays.asList(backStack.toArray(new Integer[0]))));
    }
	
	/**
	 * FACEBOOK SHARING
	 */
	@Override
	public void onResult(int resultType, String text) {
		// Only result types 1 (confirmed) and 2 (cancelled) are tracked; any other type is
		// ignored.
		switch (resultType) {
		case 1:
			AnalyticsTracker.getInstance(this).trackEvent("Share event", "confirmed", "Facebook", 1L);
			break;
		case 2:
			AnalyticsTracker.getInstance(this).trackEvent("Share event", "canceled", "Facebook", 1L);
			break;
		}
		
	}

	@Override
	public void onShared(CharSequence text) {
		// A share whose outcome is unknown is tracked with the shared text as the event label.
		AnalyticsTracker.getInstance(this).trackEvent("Share event", "not confirmed", text.toString(), 1L);
	}

	/**
	 * IN-APP-PAYMENT LISTENER
	 */
	@Override
	public void onStatus(int resultCode, String msg) {
		Log.v("MainActivity","Message to Listener from inapp Payment: resultcode: !!" + resultCode);
		// A valid coupon (0) is logged and then falls through to hide the premium item, the same
		// as codes 1, 3 and 10. Code 5 checks again and code 6 buys again after setup.
		switch (resultCode) {
		case 0:
			AnalyticsTracker.getInstance(this).trackEvent("Payment", "Valid coupon entered", msg, 1L);
		case 1:
		case 3:
		case 10:
			premiumItem.setVisibility(View.GONE);
			break;			
		case 5:
			// not set up yet: check again once the setup is done
			paymentHelper.retryAfterSetup(2);
			break;
		case 6:
			Log.d("MainActivity", "payment: " + msg + " exception");
			paymentHelper.retryAfterSetup(1);
			break;
		default:
			break;
		}
	}
	
}
