/*
 * Four-digit PIN page of the lock screen. Keypad buttons write digits into four text views at a
 * moving index, and focus changes move that index too. Each key press reports the four digits,
 * joined into one string, to the listener. Buttons and digit views are looked up through the
 * activity in onActivityCreated, so keys work only after that step.
 */
package net.sytaza.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.sytaza.Constants;

public class PinLockFragment extends LockFragment {

	private TextView pinViews[];
	private int pinIds[] = {
			IdRes.tv_pin0,
			IdRes.tv_pin1,
			IdRes.tv_pin2,
			IdRes.tv_pin3 };

	/**
	 * Position 0 to 3 of the next digit to write; moved by key presses and by PinFocusListener.
	 */
	int index = 0;
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public PinLockFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.v("LockFrag_Pin", "BOOOM: " + container);
		type = Constants.LOCK_PIN;
		View view = inflater.inflate(LayoutRes.frag_lock_pin, container, false);

		return view;
	}

	
	/**
	 * On activity created, we initialize the buttons (make them listen) and the pins.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		int keys[] = {
				IdRes.key_0,
				IdRes.key_1,
				IdRes.key_2,
				IdRes.key_3,
				IdRes.key_4,
				IdRes.key_5,
				IdRes.key_6,
				IdRes.key_7,
				IdRes.key_8,
				IdRes.key_9,
				IdRes.key_Del };

		// A missing button ends setup early and leaves pinViews null, so getInputText returns null
		// and nothing is reported.
		for(int i = 0; i < keys.length; i++) {
			Button button = (Button) getActivity().findViewById(keys[i]);
			if(button == null) return;
			button.setOnClickListener(new PinKeyClickListener(this));
		}

		pinViews = new TextView[4];
		for(int i = 0; i < 4; i++) {
			// Lookups search the activity's whole view tree, not only this fragment's view.
			pinViews[i] = (TextView) getActivity().findViewById(pinIds[i]);
		}

		for(int i = 0; i < pinIds.length; i++) {
			getActivity().findViewById(pinIds[i]).setOnFocusChangeListener(new PinFocusListener(this));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restores focus to the digit that was last being edited.
		if(getActivity().findViewById(pinIds[index]) != null)
			getActivity().findViewById(pinIds[index]).requestFocus();	
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * According to the pressed button we cycle through the pins, easy.
	 */
	public void onKeyPressed(View v) {
		int number = -1;
		int id = v.getId();

		if (id == IdRes.key_1)
			number = 1;
		else if (id == IdRes.key_2)
			number = 2;
		else if (id == IdRes.key_3)
			number = 3;
		else if (id == IdRes.key_4)
			number = 4;
		else if (id == IdRes.key_5)
			number = 5;
		else if (id == IdRes.key_6)
			number = 6;
		else if (id == IdRes.key_7)
			number = 7;
		else if (id == IdRes.key_8)
			number = 8;
		else if (id == IdRes.key_9)
			number = 9;
		else if (id == IdRes.key_0)
			number = 0;
		else if (id == IdRes.key_Del)
			number = -1;

		// Delete resets every digit to "0" and returns to the first; an id that matches no key
		// also keeps number at -1 and acts as delete.
		if(number == -1) {
			index = 0;
			for(int i = 0; i < pinIds.length; i++) {
				pinViews[i].setText("0");
			}
		}
		else {
			pinViews[index].setText(""+number);
			// After the fourth digit the index wraps: with index 3 and key 5, digit 3 becomes "5",
			// index rises to 4 and is reset to 0.
			index++;
			if (index < 4)
				pinViews[index].requestFocus();
			else {
				index = 0;
				pinViews[index].requestFocus();
			}
		}
		reportInputText();
		pinViews[index].requestFocus();
	}

	@Override
	protected String getInputText() {
		if(pinViews == null) return null;
		// With digits 1 and 2 typed after a delete, this yields "1200".
		return "" + pinViews[0].getText() + pinViews[1].getText() + pinViews[2].getText() + pinViews[3].getText();
	}

	@Override
	public void setInputText(String text) {
		// Expects at least four characters, because the first four fill the digit views in order.
		if(text == null) return;
		char[] chs = text.toCharArray();
		if(pinViews != null)
			for(int i = 0; i < 4; i++)
				pinViews[i].setText("" + chs[i]);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The PIN page uses its own keypad, so the soft keyboard is hidden when this page becomes
		// visible.
		if(isVisibleToUser)
			hideSoftKeyboard(getActivity());
	}	
}
