/*
 * Callbacks that the hosting activity implements to receive the pager, Shout requests, lock code
 * changes and which lock page is shown.
 */
package net.sytaza.lockscreen;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public interface LockScreenListener {
	public void onPagerReady(VerticalViewPager pager);
	public void onShoutRequested();
	public void onLockCodeChanged(String code, LockFragment frag);
	public void onLockFragmentShown(int type, LockFragment frag);
}
