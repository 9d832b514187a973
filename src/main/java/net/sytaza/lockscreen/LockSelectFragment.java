/*
 * Builds a vertical pager whose only page is the PIN fragment and wires the Shout button. Once the
 * view exists, it hands the pager to the attached activity. The activity must implement
 * LockScreenListener, or attaching fails.
 */
package net.sytaza.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.Vector;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;

/**
 * This fragment provides the selection between lock styles through a vertical pager
 * holding the lock fragments. The Shout button is set here and we provide a
 * reference for the pager to the activity.
 */
public class LockSelectFragment extends Fragment {

	private boolean flag = false;
	
	private Vector<Fragment> pages;
	private LockPagerAdapter adapter;

	/**
	 * Package-private so that ShoutClickListener can read it at click time; null before attach and
	 * after detach.
	 */
	LockScreenListener listener;

	private PinLockFragment pinFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.frag_lock_select, container, false);


		// Fragment.instantiate relies on the public no-argument constructor that PinLockFragment
		// declares.
		pinFragment = (PinLockFragment) Fragment.instantiate(getActivity(), PinLockFragment.class.getName());

		pages = new Vector<Fragment>();
		pages.add(pinFragment);

		// The child fragment manager nests the pages under this fragment, so their lifecycle
		// follows it.
		adapter = new LockPagerAdapter(getChildFragmentManager(), pages);
		VerticalViewPager pager = (VerticalViewPager) view.findViewById(IdRes.viewpager_locks);
		pager.setAdapter(adapter);
		view.findViewById(IdRes.key_shout).setOnClickListener(new ShoutClickListener(this));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated runs after onAttach, so the listener is normally set; getView() returns
		// the view that onCreateView just built.
		if(listener != null) {
			VerticalViewPager pager = (VerticalViewPager) getView().findViewById(IdRes.viewpager_locks);
			listener.onPagerReady(pager);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (LockScreenListener) activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement LockScreenListener");
		}

	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.v("LockSelect", "setUserVisibleHinz: " + isVisibleToUser + " Hackvar:" + flag);
	}

}
