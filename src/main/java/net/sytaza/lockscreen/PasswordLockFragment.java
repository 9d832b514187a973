/*
 * Password page of the lock screen. It reports every text change in its edit field to the
 * listener. It focuses the field and shows the soft keyboard when the activity is created and
 * whenever the page becomes visible.
 */
package net.sytaza.lockscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.sytaza.Constants;

public class PasswordLockFragment extends LockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		type = Constants.LOCK_PW;
		View view = inflater.inflate(LayoutRes.frag_lock_pass, container, false);
		
		EditText edit = (EditText) view.findViewById(IdRes.lockpass_et_password);
		// The watcher calls reportInputText on each change, so the listener always receives the
		// full current text.
		edit.addTextChangedListener(new PasswordTextWatcher(this));
		
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EditText edit = (EditText) getView().findViewById(IdRes.lockpass_et_password);
		edit.requestFocus();
		showSoftKeyboard(getActivity());
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager may send the hint before the view exists, so focus and keyboard are only
		// requested once it does.
		if(getView() != null) {
			if(isVisibleToUser) {
				EditText edit = (EditText) getView().findViewById(IdRes.lockpass_et_password);
				edit.requestFocus();
				showSoftKeyboard(getActivity());
			}
		}
	}
	
	@Override
	protected String getInputText() {
		EditText edit = (EditText) getView().findViewById(IdRes.lockpass_et_password);
		
		return "" + edit.getText().toString();
	}
	
	@Override
	public void setInputText(String text) {
		if(getView() != null) {
			((EditText) getView().findViewById(IdRes.lockpass_et_password)).setText(text);
			((EditText) getView().findViewById(IdRes.lockpass_et_password)).setSelection(0, text.length());
		}
	}
}
