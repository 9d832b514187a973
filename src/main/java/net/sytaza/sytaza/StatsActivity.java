/*
 * Shows the cumulative received and sent byte totals from AppSettings as a two-slice pie chart.
 * When both are zero the chart is hidden and the textView3 label stays visible; otherwise the
 * label is hidden and each slice is titled with its formatted size and a localized word. Both
 * slices share one emboss filter but take their styles from separate formatter XML files.
 */
package net.sytaza.sytaza;

import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;

public class StatsActivity extends FragmentActivity
{
    private PieChart pieChart;
    private Segment rcvdSegment;
    private Segment sentSegment;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_stats);
        this.pieChart = (PieChart) this.findViewById(R.id.statsPieChart);
        final TextView statsNameLabel = (TextView) this.findViewById(R.id.textView3);

        Log.d("StatsActivity", "RX: " + AppSettings.getCumulativeRX(this));
        Log.d("StatsActivity", "TX: " + AppSettings.getCumulativeTX(this));

        final long rxBytesLong = AppSettings.getCumulativeRX(this);
        final long txBytesLong = AppSettings.getCumulativeTX(this);
        // Only when both counters are zero; if just one is zero the chart is still built with both
        // segments.
        if (rxBytesLong == 0 && txBytesLong == 0)
            this.pieChart.setVisibility(View.GONE);
        else
        {
            statsNameLabel.setVisibility(View.GONE);
            // Example: 1536 received bytes give a title beginning '1KB ', while the raw byte count
            // sets the slice's share.
            this.rcvdSegment = new Segment(AppUtils.formatSize(rxBytesLong) + " " +
                    this.getResources().getString(R.string.stats_rcvd), rxBytesLong);
            this.sentSegment = new Segment(AppUtils.formatSize(txBytesLong) + " " +
                    this.getResources().getString(R.string.stats_sent), txBytesLong);

            // Light direction (1,1,1), ambient 0.4, specular 10 and blur radius 8.2 give the slice
            // fills a raised look.
            final EmbossMaskFilter filter = new EmbossMaskFilter(
                    new float[]{ 1, 1, 1 }, .4f, 10, 8.2f);

            final SegmentFormatter formatter1 = new SegmentFormatter();
            formatter1.configure(this.getApplicationContext(), R.xml.pie_segment_formatter1);
            formatter1.getFillPaint().setMaskFilter(filter);

            final SegmentFormatter formatter2 = new SegmentFormatter();
            formatter2.configure(this.getApplicationContext(), R.xml.pie_segment_formatter2);
            formatter2.getFillPaint().setMaskFilter(filter);

            this.pieChart.addSeries(this.rcvdSegment, formatter1);
            this.pieChart.addSeries(this.sentSegment, formatter2);
            // Transparent border and background let the layout behind the chart show through.
            this.pieChart.getBorderPaint().setColor(Color.TRANSPARENT);
            this.pieChart.getBackgroundPaint().setColor(Color.TRANSPARENT);
            // A donut hole of 0 percent draws the chart as a full pie.
            this.pieChart.getRenderer(PieRenderer.class).setDonutSize(0, PieRenderer.DonutMode.PERCENT);
        }
    }
}
