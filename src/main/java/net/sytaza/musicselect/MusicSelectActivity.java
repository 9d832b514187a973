/*
 * Hosts three music pickers (artists, albums and tracks) as tabs in a TabHost kept in step with a
 * swipeable ViewPager. A tab change moves the pager to the same index, and a page selection moves
 * the tab, so the tab order in setupTabs must match the fragment order in setupPager. The current
 * tab tag is saved in onSaveInstanceState and restored in onCreate after the tabs exist but before
 * the pager is built. Back-key releases go first to the registered InterceptListeners, and the
 * activity handles Back only if none of them consumes it.
 */
package net.sytaza.musicselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.libhelperactivities.StringRes;
import net.sytaza.lockscreen.LockPagerAdapter;

public class MusicSelectActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
        private TabHost tabHost;
        private ViewPager viewPager;
        private LockPagerAdapter pagerAdapter;
        /**
         * Maps the tags "Tab1" to "Tab3" to their TabInfo and is filled in setupTabs.
         */
        private HashMap<String, TabInfo> tabInfos = new HashMap<String, TabInfo>();
        /**
         * Checked in registration order, so an earlier listener that returns true hides Back from
         * later listeners and from the activity.
         */
        private ArrayList<InterceptListener> interceptListeners = new ArrayList<InterceptListener>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(LayoutRes.act_musicselect_main);

                // The tabs must exist before setCurrentTabByTag below, and the pager is created
                // only after both steps.
                this.setupTabs(savedInstanceState);

                if (savedInstanceState != null) {
                        tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
                }
                setupPager();
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
                // Saved under the same "tab" key that onCreate reads back.
                outState.putString("tab", tabHost.getCurrentTabTag());
                super.onSaveInstanceState(outState);
        }

        private void setupPager() {
                // This order fixes page indexes 0, 1 and 2, which must match Tab1, Tab2 and Tab3
                // because tabs and pages are synced by index.
                final List<Fragment> fragments = new Vector<Fragment>();
                fragments.add(Fragment.instantiate(this, ArtistFragment.class.getName()));
                fragments.add(Fragment.instantiate(this, AlbumFragment.class.getName()));
                fragments.add(Fragment.instantiate(this, TrackSelectFragment.class.getName()));

                this.pagerAdapter = new LockPagerAdapter(super.getSupportFragmentManager(), fragments);

                this.viewPager = (ViewPager) super.findViewById(IdRes.viewpager);
                this.viewPager.setAdapter(this.pagerAdapter);

                // Lets page swipes update the selected tab through onPageSelected.
                this.viewPager.setOnPageChangeListener(this);
        }

        private void setupTabs(final Bundle bundle) {
                this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
                // setup() must be called before adding tabs when the TabHost is found by id.
                this.tabHost.setup();

                // Tag "Tab1" shows the interprets label and maps to ArtistFragment; each TabInfo
                // receives the saved-state bundle.
                TabHost.TabSpec tab1 = this.tabHost.newTabSpec("Tab1").setIndicator(getString(StringRes.musicselect_tabindicator_interprets));
                TabInfo tabInfo1 = new TabInfo(this, "Tab1", ArtistFragment.class, bundle);
                addTabWithContent(this, this.tabHost, tab1, tabInfo1);
                this.tabInfos.put(tabInfo1.tag, tabInfo1);

                TabHost.TabSpec tab2 = this.tabHost.newTabSpec("Tab2").setIndicator(getString(StringRes.musicselect_tabindicator_albums));
                TabInfo tabInfo2 = new TabInfo(this, "Tab2", AlbumFragment.class, bundle);
                addTabWithContent(this, this.tabHost, tab2, tabInfo2);
                this.tabInfos.put(tabInfo2.tag, tabInfo2);

                TabHost.TabSpec tab3 = this.tabHost.newTabSpec("Tab3").setIndicator(getString(StringRes.musicselect_tabindicator_songs));
                TabInfo tabInfo3 = new TabInfo(this, "Tab3", TrackSelectFragment.class, bundle);
                addTabWithContent(this, this.tabHost, tab3, tabInfo3);
                this.tabInfos.put(tabInfo3.tag, tabInfo3);

                // Colors every tab title white. It runs after all three tabs are added, so each
                // indicator view exists, and the cast assumes each indicator has a TextView with
                // android.R.id.title.
                for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
                        TextView tv = (TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                        tv.setTextColor(getResources().getColor(android.R.color.white));
                }
                // Attached only after the tabs are added, so adding them does not call
                // onTabChanged.
                this.tabHost.setOnTabChangedListener(this);
        }

        private static void addTabWithContent(final MusicSelectActivity activity, final TabHost host, final TabHost.TabSpec spec, final TabInfo tabInfo) {
                // requireNonNull throws NullPointerException at once if activity is null.
                spec.setContent(new TabContentFactory(Objects.requireNonNull(activity), activity));
                host.addTab(spec);
        }

        public void onTabChanged(final String tabId) {
                // Uses the tab index rather than tabId, so tab N always selects page N.
                final int pos = this.tabHost.getCurrentTab();
                // viewPager is still null when the tab restore in onCreate fires this listener
                // before setupPager runs.
                if (this.viewPager != null) {
                        this.viewPager.setCurrentItem(pos);
                }
        }

        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Nothing to do
        }

        /**
         * Mirrors a swipe in the tab bar, relying on tabs and pages using the same index order.
         */
        public void onPageSelected(final int position) {
                this.tabHost.setCurrentTab(position);
        }

        public void onPageScrollStateChanged(final int state) {
                // Nothing to do
        }

        /**
         * Lets the registered listeners intercept the back key; the first
         * listener that handles it consumes the event.
         */
        @Override
        public boolean dispatchKeyEvent(final KeyEvent event) {
                // Acts only on the release of Back; key presses and other keys go straight to the
                // default dispatch.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        Log.v("MusicSelectActivity", " Anzahl der InterceptListener: " + this.interceptListeners.size());
                        for (final InterceptListener listener : this.interceptListeners) {
                                if (listener.interceptBackPress()) {
                                        return true;
                                }
                        }
                }
                // Reached when no listener consumed the event, so the default key handling still
                // runs.
                return super.dispatchKeyEvent(event);
        }

        /**
         * Add an event intercept listener.
         *
         * @param listener the object listening for back key presses
         */
        public void addInterceptListener(final InterceptListener listener) {
                // Duplicates are allowed: a listener added twice is asked twice per Back release
                // if it returns false the first time.
                this.interceptListeners.add(listener);
        }

}
