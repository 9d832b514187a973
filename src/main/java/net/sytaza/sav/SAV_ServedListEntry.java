/*
 * One receiver row inside a sending entry's receiver list, showing the peer's name, the amount
 * transferred and the progress. SAV_Entry_TX_Current calls bindViews and then the setters for each
 * row it keeps visible.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import net.sytaza.sytaza.R;

public class SAV_ServedListEntry extends RelativeLayout {

    private TextView userNameText;
    private TextView mbText;
    private TextView progressText;
    private SmoothProgressBar progressBar;

    public SAV_ServedListEntry(Context context) {
        super(context);
    }

    public SAV_ServedListEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAV_ServedListEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before any setter, because until then the view fields are null.
     */
    public void bindViews() {
        userNameText = (TextView) findViewById(R.id.sav_entry_past_txrx);
        progressBar = (SmoothProgressBar) findViewById(R.id.sav_entry_header_rxtx_progressbar);
        progressText = (TextView) findViewById(R.id.sav_entry_header_rxtx_progress);
        mbText = (TextView) findViewById(R.id.sav_entry_current_mb);
    }

    public void setUserName(String username) {
        userNameText.setText(username);
    }

    public void setUserMB(String megs) {
        mbText.setText(megs);
    }

    /**
     * For example, 40 moves the bar to 40 and shows "40%".
     */
    public void setProgress(int progr) {
        progressBar.setProgress(progr);
        progressText.setText(progr + "%");
    }

}
