package net.sytaza.sytaza;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stats screen: a pie of the bytes received and sent, or a label while there are none. */
@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest
{
	@Test
	public void withoutBytesOnlyTheLabel()
	{
		final StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
		// Relies on each Robolectric test starting with fresh settings, so the counts set in
		// withBytesThePie are zero here.
		assertEquals(View.GONE, activity.findViewById(R.id.statsPieChart).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView3).getVisibility());
	}

	@Test
	public void withBytesThePie()
	{
		// 2048 bytes is exactly 2 KB and 3145728 is 3 × 1048576, so the titles below read 2KB and
		// 3.00MB.
		AppSettings.setCumulativeRX(RuntimeEnvironment.getApplication(), 2048);
		AppSettings.setCumulativeTX(RuntimeEnvironment.getApplication(), 3145728);
		final StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
		final PieChart chart = (PieChart) activity.findViewById(R.id.statsPieChart);
		assertEquals(View.GONE, activity.findViewById(R.id.textView3).getVisibility());
		assertEquals(View.VISIBLE, chart.getVisibility());

		final List<String> titles = new ArrayList<String>();
		final List<Integer> colors = new ArrayList<Integer>();
		for (Segment s : chart.getSeriesSet())
		{
			titles.add(s.getTitle() + "=" + s.getValue());
			colors.add(chart.getFormatter(s, PieRenderer.class).getFillPaint().getColor());
		}
		// Order matters: the received slice comes first, which also fixes which colour is checked
		// below.
		assertEquals("[2KB received=2048, 3.00MB sent=3145728]", titles.toString());
		// the two slices take their colours from res/xml
		assertEquals(2, new java.util.HashSet<Integer>(colors).size());
		assertEquals(0xFF33AA55, colors.get(0).intValue());
	}
}
