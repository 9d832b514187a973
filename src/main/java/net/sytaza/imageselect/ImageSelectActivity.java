/*
 * Hosts the image picker: a ViewPager with a single ImageSelectFragment page, kept in step with a
 * TabHost so selecting a page selects the tab of the same index. It also routes the back key
 * through registered InterceptListeners before normal handling, so hosted content can consume a
 * back press before the activity acts on it. Listeners join through addInterceptListener and are
 * asked in the order they were added.
 */
package net.sytaza.imageselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.lockscreen.LockPagerAdapter;
import net.sytaza.musicselect.InterceptListener;

public class ImageSelectActivity extends ActionBarActivity implements OnPageChangeListener, TabHost.OnTabChangeListener {


    private TabHost tabHost;
    private ViewPager viewPager;
    private LockPagerAdapter pagerAdapter;

    private ArrayList<InterceptListener> interceptListeners = new ArrayList<InterceptListener>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.imageselect_main);

        this.setupViewPager();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    /**
     * The page is created by class name with no arguments and handed to the pager adapter together
     * with the support fragment manager.
     */
    private void setupViewPager() {

        List<Fragment> fragments = new Vector<Fragment>();

        fragments.add(Fragment.instantiate(this, ImageSelectFragment.class.getName()));

        this.pagerAdapter = new LockPagerAdapter(super.getSupportFragmentManager(), fragments);
        this.tabHost = (TabHost) super.findViewById(android.R.id.tabhost);
        this.viewPager = (ViewPager) super.findViewById(IdRes.viewpager);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The activity listens itself so onPageSelected can move the tab along with the page.
        this.viewPager.setOnPageChangeListener(this);
    }



    @Override
    public void onTabChanged(String tag) {
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }



    @Override
    public void onPageSelected(int position) {
        /*on Swipe the corresponding Tab Selected*/
        this.tabHost.setCurrentTab(position);

    }



    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing!
    }




    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean intercepted = false;

        // Only the key-up of back is offered to listeners; the key-down and every other key go
        // straight to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.v("ImageSelectActivity", " Anzahl der InterceptListener: " + this.interceptListeners.size());
            // the first listener that consumes the back key stops the dispatch
            for (InterceptListener listener : interceptListeners) {
                intercepted = listener.interceptBackPress();
                if (intercepted) {
                    return true;
                }
            }

            // No listener claimed the press, so back proceeds normally.
            return super.dispatchKeyEvent(event);
        }
        else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Order of registration is the order of consultation in dispatchKeyEvent, so an earlier
     * listener can shadow later ones.
     */
    public void addInterceptListener(InterceptListener listener) {
        this.interceptListeners.add(listener);
    }


}
