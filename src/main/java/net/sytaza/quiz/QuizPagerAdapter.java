/*
 * Supplies the quiz pages to the ViewPager. Page 0 is the start page, pages 1 to n are the n
 * question elements in document order, and page n+1 is the end form. Pages are unlocked one at a
 * time, and getCount exposes only the unlocked ones, so the user cannot swipe past the furthest
 * page reached. The adapter also writes chosen answers and user data back into the shared DOM
 * document and saves it to a file.
 */
package net.sytaza.quiz;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;

import java.io.File;
import java.util.UUID;

import net.sytaza.sytaza.AppUtils;
import net.sytaza.identity.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QuizPagerAdapter extends FragmentPagerAdapter {

	private Document document;
	private int unlockedPages = 1;
	private LayoutInflater inflater;
	private Context context;
	private NodeList questionNodes;
	private ViewPager viewPager;
	
	
	public QuizPagerAdapter(FragmentManager fm, Document document,
			Context context, final ViewPager viewPager, int unlockedPages) {
		super(fm);
		this.context = context;

		this.document = document;

		questionNodes = document.getElementsByTagName("question");
		this.viewPager = viewPager;
		this.unlockedPages = unlockedPages;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

	}

	@Override
	public Fragment getItem(int index) {

		BaseQuizFragment fragment;

		// With 3 questions, index 0 gives the start page, index 4 the end page, and index 2 the
		// question at item(1).
		if (index == 0) {
			fragment = QuizStartFragment
					.newInstance(this.document);
		}
		else if (index == questionNodes.getLength() + 1) {

			fragment = QuizEndFragment.newInstance(document);

		}
		else {
			fragment = QuizAnswerFragment
					.newInstance(questionNodes.item(index - 1));
		}
		Log.v("QuizAdapter", "Set qfpa !!");
		return fragment;

	}

	@Override
	public int getCount() {

		// The unlocked count is capped at n+2: with 3 questions, 2 unlocked gives 2 pages and 9
		// unlocked gives 5.
		return unlockedPages > questionNodes.getLength() + 2 ? questionNodes
				.getLength() + 2 : unlockedPages;

	}

	public void showNextPage() {

		unlockNextPage();
		
		if (viewPager.getCurrentItem() + 1 < this.getCount()) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}

	}
	public void unlockNextPage() {
		
		// Only the last visible page unlocks another one: on page 1 with 2 unlocked, the count
		// becomes 3, while revisiting an earlier page changes nothing.
		if (this.viewPager.getCurrentItem() + 1 == unlockedPages) {
			unlockedPages++;
			this.notifyDataSetChanged();
		}
	}

	public void saveAnswer(int position) {
		Node questionNode;

		// The page index minus one is the question index, because page 0 is the start page; this
		// holds only while a question page is current.
		questionNode = questionNodes.item(viewPager.getCurrentItem() - 1);

		questionNode.getAttributes().getNamedItem("selected_answer")
				.setNodeValue("" + position);
		Log.v("QuizAdapter", "Save selected Answer: " + position);

	}

	/**
	 * Writes name, lastname, email and country into the document and saves it under a unique file name.
	 */
	public Uri exportQuiz(Bundle args) {

		document.getElementsByTagName("name").item(0)
				.setTextContent(args.getString("name"));

		document.getElementsByTagName("lastname").item(0)
				.setTextContent(args.getString("lastname"));

		document.getElementsByTagName("email").item(0)
				.setTextContent(args.getString("email"));

		document.getElementsByTagName("country").item(0)
				.setTextContent(args.getString("country"));

		// A random UUID gives each export its own file.
		String path = AppUtils.getStorageDirectory(context)
				+ "/sytaza_quiz_" + UUID.randomUUID().toString() + ".xml";
		XmlUtils.write(document, path);
		return Uri.fromFile(new File(path));

	}
	public int getUnlockedPages() {
		return unlockedPages;
	}

	public void setUnlockedPages(int unlockedPages) {
		this.unlockedPages = unlockedPages;
		notifyDataSetChanged();
		
	}
}
