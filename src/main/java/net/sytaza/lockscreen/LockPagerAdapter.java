/*
 * Serves pre-built fragments to a pager by position. It uses the caller's list without copying it,
 * so the page count follows that list's current size.
 */
package net.sytaza.lockscreen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class LockPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;

	public LockPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}	
	@Override
	public int getCount() {
		return this.fragments.size();
	}
	
}
