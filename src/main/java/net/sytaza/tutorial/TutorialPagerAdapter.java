/*
 * Supplies the tutorial pages to the pager, one TutorialPageFragment for each entry of
 * NewTutorialActivity.tutorialLayouts. The FragmentPagerAdapter base calls getItem only when the
 * fragment manager has no page yet for that position.
 */
package net.sytaza.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TutorialPagerAdapter extends FragmentPagerAdapter {
    final NewTutorialActivity activity;

    public TutorialPagerAdapter(NewTutorialActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        return TutorialPageFragment.newInstance(NewTutorialActivity.tutorialLayouts[i]);
    }

    @Override
    public int getCount() {
        return NewTutorialActivity.tutorialLayouts.length;
    }
}
