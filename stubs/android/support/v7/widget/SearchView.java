package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for appcompat-v7's SearchView (not served): the framework's own SearchView, as a
 * menu's action view (android:actionViewClass).
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }
}
