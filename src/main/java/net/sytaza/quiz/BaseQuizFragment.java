/*
 * Base for all quiz pages: once the host activity exists, it fetches that activity's pager
 * adapter, so the host must be a QuizActivity.
 */
package net.sytaza.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseQuizFragment extends Fragment {

	protected QuizPagerAdapter quizAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		quizAdapter = ((QuizActivity) getActivity()).getPagerAdapter();

	}

}
