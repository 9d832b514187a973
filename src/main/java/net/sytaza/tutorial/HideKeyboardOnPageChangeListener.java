/*
 * Closes the soft keyboard each time the tutorial pager settles on a new page, so a keyboard
 * opened for a text field on one page doesn't stay over the next. Only page selection matters; the
 * two scroll callbacks do nothing.
 */
package net.sytaza.tutorial;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardOnPageChangeListener implements ViewPager.OnPageChangeListener {

    final NewTutorialActivity activity;

    HideKeyboardOnPageChangeListener(NewTutorialActivity activity){
        this.activity = activity;
    }


    @Override
    public void onPageScrollStateChanged(int state) {    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // The pager's window token is used because the keyboard is dismissed for the whole window,
        // whichever field had focus.
        imm.hideSoftInputFromWindow(activity.pager.getWindowToken(), 0);
    }	
}
