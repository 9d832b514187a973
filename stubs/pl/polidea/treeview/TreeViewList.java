package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Stand-in for tree-view-list's TreeViewList (not served): a ListView that hands a row's click
 * to its tree adapter.
 */
public class TreeViewList extends ListView {
    private boolean collapsible = true;

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbstractTreeViewAdapter<Object> adapter = (AbstractTreeViewAdapter<Object>) getAdapter();
                Object nodeId = adapter.getItem(position);
                // a list that is not collapsible keeps its branches as they are
                if (collapsible || !adapter.getManager().getNodeInfo(nodeId).isWithChildren()) {
                    adapter.handleItemClick(((ViewGroup) view).getChildAt(0), nodeId);
                }
            }
        });
    }

    /** Whether a click on a branch opens or closes it. */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }
}
