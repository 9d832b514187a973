package net.sytaza.sytaza;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager for exactly two fixed fragments that are created outside and never removed.
 */
public class SytazaPagerAdapter extends PagerAdapter{

	private final FragmentManager fragmentManager;
	private final Fragment secondFragment;
	private final Fragment firstFragment;
	private FragmentTransaction currentTransaction = null;
	private Fragment primaryFragment = null;
	
	
	/**
	 * Constructor
	 * @param man current fragment manager
	 * @param one the fragment of the first page
	 * @param two the fragment of the second page
	 */
	public SytazaPagerAdapter(FragmentManager man, Fragment one, Fragment two){
		fragmentManager = man;
		firstFragment = one;
		secondFragment = two;
		Log.d("SytazaPagerAdapter", "SYTAZA PAGER adaper contructed.");
	}
	
	@Override
	public int getCount() {
		return 2; // there are two pages
	}
	
	/**
	 * Queues the fragment add on one shared transaction, which finishUpdate commits. Position 0
	 * gets the first fragment, tagged "SytazaPagerAdapter_one". Any other position gets the
	 * second, tagged "SytazaPagerAdapter_two".
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		
		String tag = "SytazaPagerAdapter_";
		if (position == 0) 
			tag += "one";
		else
			tag += "two";
		
		Fragment fragmentToRet;
		if(position == 0)
			fragmentToRet = firstFragment;
		else 
			fragmentToRet = secondFragment;
		
		currentTransaction.add(container.getId(), fragmentToRet,
				tag);
		// Pages that are not primary start with their menu and visibility hint off; setPrimaryItem
		// turns them on.
		if (fragmentToRet != primaryFragment) {
			fragmentToRet.setMenuVisibility(false);
	        fragmentToRet.setUserVisibleHint(false);
	    }
		return fragmentToRet;
	}
	
	
	// removing the two fragments is not supported, so we should not get here
	@Override
     public void destroyItem(ViewGroup container, int position, Object object) {
			// Any request to destroy a page ends here, so the pager must keep both pages alive.
			throw new AssertionError();
    }
	
	// sets the currently active fragment, so we can set the user visibility correctly
	@Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
            	primaryFragment.setMenuVisibility(false);
            	primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
            	fragment.setMenuVisibility(true);
            	fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }
	
	@Override
    public void finishUpdate(ViewGroup container) {
        // Pending transactions run right away, so the fragment views exist before isViewFromObject
        // compares them.
        if (currentTransaction != null) {
        	currentTransaction.commitAllowingStateLoss();
        	currentTransaction = null;
        	fragmentManager.executePendingTransactions();
        }
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment)object).getView() == view;
	}

}
