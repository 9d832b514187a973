/*
 * Hosts the tutorial as a swipeable pager of fragment pages with a dot indicator under it. The
 * adapter builds one page for each layout in tutorialLayouts, and the keyboard-hiding listener
 * gets page changes through the indicator.
 */
package net.sytaza.tutorial;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.viewpagerindicator.CirclePageIndicator;

import net.sytaza.sytaza.R;

public class NewTutorialActivity extends FragmentActivity {
	/**
	 * Package-visible so the keyboard listener can read its window token.
	 */
	ViewPager pager;
	private CirclePageIndicator pageIndicator;
	/**
	 * The order here is the page order; the adapter reads this array by position and uses its
	 * length as the page count.
	 */
	protected final static int tutorialLayouts[] = {
			R.layout.frag_tut_1_start_username,
			R.layout.frag_tut_3_bubble, R.layout.frag_tut_4_nextbubbles,
			R.layout.frag_tut_5_pickstuff, R.layout.frag_tut_6_targetbubble,
			R.layout.frag_tut_7_backgroundscanning,
			R.layout.frag_tut_8_enablewifi };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NewTutorialActivity", "onCreate");
		setContentView(R.layout.act_frag_tutorial);
		pager = (ViewPager) findViewById(R.id.pager);
		TutorialPagerAdapter adapter = new TutorialPagerAdapter(NewTutorialActivity.this, getSupportFragmentManager());
		pager.setAdapter(adapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
		pageIndicator.setViewPager(pager);
		// Registered on the indicator rather than the pager, because setViewPager makes the
		// indicator the pager's page-change listener and the indicator passes the events on.
		pageIndicator.setOnPageChangeListener(new HideKeyboardOnPageChangeListener(this));
	}
}
