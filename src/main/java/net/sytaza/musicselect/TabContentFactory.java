/*
 * Supplies an empty View of minimum size zero for every tab, whatever the tag, so the tab host
 * shows no content of its own.
 */
package net.sytaza.musicselect;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

class TabContentFactory implements TabHost.TabContentFactory {
    final MusicSelectActivity activity;
    private final Context context;

    public TabContentFactory(MusicSelectActivity activity, Context  context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public View createTabContent( String tag ) {
        View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
