/*
 * Base class for the lock input pages. It binds to the hosting activity as a LockScreenListener
 * and reports its type whenever it resumes or becomes the visible pager page. It forwards its
 * current input to the listener through reportInputText, while subclasses supply the input getter
 * and setter.
 */
package net.sytaza.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public abstract class LockFragment extends android.support.v4.app.Fragment {

	protected LockScreenListener listener;
	/**
	 * Set by subclasses in onCreateView; stays -1 until then.
	 */
	protected int type = -1;
	
	protected boolean keyboardVisible = false;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching to an activity that does not implement LockScreenListener fails at once
			// with a ClassCastException naming the activity.
			listener = (LockScreenListener) activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()
                    + " must implement LockScreenListener");
		}
	}	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that callbacks arriving after detach, such as from text watchers, are dropped
		// by the null checks below.
		listener = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both resume and the pager's visibility hint report the page, so one page can be reported
		// twice; a hint arriving before attach is skipped.
		if(listener != null)
			listener.onLockFragmentShown(type, this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && listener != null)
			listener.onLockFragmentShown(type, this);
	}
	
	protected void reportInputText() {
		if(listener != null) {
			String text = getInputText();
			// A null input, which PinLockFragment returns before its digit views are bound, is not
			// reported.
			if(text != null)
				listener.onLockCodeChanged(text, this);
		}
	}
	
	public int getType() {
		return type;
	}

	protected static void hideSoftKeyboard(Activity activity) {
		if(activity != null) {
			Log.v("LockFrag", "hideSoftKeyboard ");
		    // Both keyboard helpers act only when an input method service exists and some view in
		    // the activity has focus.
		    if (activity.getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
		        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        if (activity.getCurrentFocus() != null)
		        	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		    }
		}
	}
	protected static void showSoftKeyboard(Activity activity) {
		if(activity != null) {
			Log.v("LockFrag", "showSoftKeyboard1 ");
		    if (activity.getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
		        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        if (activity.getCurrentFocus() != null)
		        	imm.showSoftInput(activity.getCurrentFocus(), 0);
		    }
		}
	}
	
	public abstract void setInputText(String text);
	protected abstract String getInputText(); 
}
