package net.sytaza.quiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sytaza.rxtx.sytaza.RXTXService;
import net.sytaza.sytaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	/**
	 * An empty selected_answer with three answers. Used twice, it makes two questions.
	 */
	private static final String QUESTION = "<question selected_answer=\"\"><text>?</text>"
			+ "<answer>a</answer><answer>b</answer><answer>c</answer></question>";
	private static final String QUIZ = "<quiz title=\"Fruit\"><quizdescripton>Two questions</quizdescripton>"
			+ QUESTION + QUESTION + "<name/><lastname/><email/><country/><terms>Terms</terms></quiz>";

	private ActivityController<QuizActivity> controller;

	/** Opens a quiz file as RxtxStatusHandler does: its path as the data. */
	private void open() throws Exception {
		File file = File.createTempFile("quiz", ".xml");
		try (FileWriter out = new FileWriter(file)) {
			out.write(QUIZ);
		}
		Intent intent = new Intent().setData(Uri.parse(file.getPath()));
		controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
	}

	/** Answers both questions and returns the end form. */
	private View answerQuiz() throws Exception {
		open();
		click(R.id.quiz_button_start);
		// Start, then the first answer, leads to page 2. The answer buttons store their number:
		// button1 is "1", button2 is "2".
		click(R.id.quiz_button1);
		// a pause and resume keeps the page
		controller.pause().resume();
		idle();
		assertEquals(2, pager().getCurrentItem());
		click(R.id.quiz_button2);
		View form = page();
		((EditText) form.findViewById(R.id.quiz_et_name)).setText("Ann");
		((EditText) form.findViewById(R.id.quiz_et_lastname)).setText("Lee");
		((EditText) form.findViewById(R.id.quiz_et_email)).setText("ann@example.org");
		return form;
	}

	@Test
	public void answeredQuizGoesToTheService() throws Exception {
		((EditText) answerQuiz().findViewById(R.id.quiz_et_country)).setText("Norway");
		click(R.id.quiz_footer_ok);

		// The answer extra is the answered file's path followed by ",sytaza/quiz". The suffix is
		// cut off to read the file.
		Intent sent = shadowOf(controller.get()).getNextStartedService();
		assertEquals(RXTXService.class.getName(), sent.getComponent().getClassName());
		String answer = sent.getStringExtra("quizAnswer");
		assertTrue(answer, answer.endsWith(",sytaza/quiz"));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(answer.substring(0, answer.length() - ",sytaza/quiz".length())));
		assertEquals("1", doc.getElementsByTagName("question").item(0).getAttributes()
				.getNamedItem("selected_answer").getNodeValue());
		assertEquals("2", doc.getElementsByTagName("question").item(1).getAttributes()
				.getNamedItem("selected_answer").getNodeValue());
		assertEquals("Ann", doc.getElementsByTagName("name").item(0).getTextContent());
		assertEquals("Norway", doc.getElementsByTagName("country").item(0).getTextContent());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void formWithoutCountryIsRefused() throws Exception {
		answerQuiz();
		// Without a country, nothing is sent, an alert shows, and the quiz stays open.
		click(R.id.quiz_footer_ok);

		assertNull(shadowOf(controller.get()).getNextStartedService());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void cancelDeclinesWithASpace() throws Exception {
		open();
		click(R.id.quiz_button_cancel);

		// A single space is the decline answer.
		assertEquals(" ", shadowOf(controller.get()).getNextStartedService().getStringExtra("quizAnswer"));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aMissingQuizFileOrNoneIsDeclined() throws Exception {
		// A path that does not exist and an intent with no data are both declined during setup.
		for (Intent intent : new Intent[] { new Intent().setData(Uri.parse("/no/such/quiz.xml")), new Intent() }) {
			controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();

			assertEquals(" ", shadowOf(controller.get()).getNextStartedService().getStringExtra("quizAnswer"));
			assertTrue(controller.get().isFinishing());
		}
	}

	/** The view of the page on screen: the pager keeps its neighbours too, with the same ids. */
	private View page() {
		// The page is found by its pager tag, because a lookup on the activity could hit a
		// neighbour's view with the same id.
		return controller.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.quizpager + ":" + pager().getCurrentItem()).getView();
	}

	private ViewPager pager() {
		return (ViewPager) controller.get().findViewById(R.id.quizpager);
	}

	private void click(int id) {
		// Idling after the click lets posted work, such as a page change, run before the next
		// step.
		page().findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
