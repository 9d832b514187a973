/*
 * Hosts the quiz: it opens the XML file named by the intent's data path, parses it and shows the
 * document through a QuizPagerAdapter in a ViewPager. quizState (the number of unlocked pages) and
 * currentPage are saved on pause and in the instance state, then pushed back into the adapter and
 * pager on resume. When there is no quiz, or back is pressed on the first page, it sends a
 * single-space quizAnswer to RXTXService and finishes.
 */
package net.sytaza.quiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.sytaza.rxtx.sytaza.RXTXService;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.ShoutFinalizedActivity;
import net.sytaza.identity.XmlUtils;

import org.w3c.dom.Document;

public class QuizActivity extends ShoutFinalizedActivity {

	private Document quizDocument;
	private QuizPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private int currentPage;
	private String[] userFieldNames = { "name", "lastname", "email", "street",
			"postalcode", "city", "country" };
	private ArrayList<EditText> editTexts = new ArrayList<EditText>();
	/**
	 * Unlocked page count handed to the adapter; 1 means only the start page is reachable.
	 */
	private int quizState = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.act_quiz);

		Uri quizUri = this.getIntent().getData();

		if (quizUri != null) {
			viewPager = (ViewPager) findViewById(R.id.quizpager);

			try {
				quizDocument = XmlUtils.parse(new FileInputStream(new File(
						quizUri.getPath())));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (quizDocument != null) {
			pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager(),
					quizDocument, getApplicationContext(), viewPager, quizState);
			viewPager.setAdapter(pagerAdapter);
		} else {
			// No quiz to show (no data, a missing file or no XML): it is declined as back on the
			// start page declines it, so the service does not wait for an answer.
			Intent intent = new Intent(this, RXTXService.class);
			intent.putExtra("quizAnswer", " ");
			intent.setAction("net.sytaza.rxtx.sytaza.RXTXService");
			this.startService(intent);
			this.finish();
		}

	}

	public void onResume() {
		super.onResume();
		// A declined quiz (see onCreate) has no pages.
		if (pagerAdapter == null) return;
		
		// onRestoreInstanceState runs after onCreate has already built the adapter, so restored
		// values reach the adapter and pager only here.
		pagerAdapter.setUnlockedPages(quizState);
		viewPager.setCurrentItem(currentPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pagerAdapter == null) return;
		// Kept up to date, so a plain pause and resume comes back to the same page.
		quizState = pagerAdapter.getUnlockedPages();
		currentPage = viewPager.getCurrentItem();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Read back under the same keys in onRestoreInstanceState.
		savedInstanceState.putInt("quizstate", pagerAdapter.getUnlockedPages());
		savedInstanceState.putInt("quizpage", viewPager.getCurrentItem());
		
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		quizState = savedInstanceState.getInt("quizstate");
		currentPage = savedInstanceState.getInt("quizpage");
	
	}

	/**
	 * @return the pagerAdapter
	 */
	public QuizPagerAdapter getPagerAdapter() {

		return pagerAdapter;
	}

	@Override
	public void onBackPressed() {
		// Page 0 is the start page, so back there declines the quiz just as a missing quiz does;
		// on any other page it steps one page back, e.g. from page 3 to page 2.
		if (viewPager.getCurrentItem() == 0) {

			Intent intent = new Intent(this, RXTXService.class);
			intent.putExtra("quizAnswer", " ");
			intent.setAction("net.sytaza.rxtx.sytaza.RXTXService");
			this.startService(intent);
			this.finish();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

		}
	}

}
