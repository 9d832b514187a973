package net.sytaza.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import net.sytaza.sytaza.R;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

/**
 * Tree adapter that uses the blob selecting checkbox / text layout.
 */

class BlobTreeAdapter extends AbstractTreeViewAdapter<Long> {

  /**
   * Gives access to the fragment's nodes map for row labels.
   */
  final BlobSelectFragment frag;
  
  public BlobTreeAdapter(BlobSelectFragment frag, Activity activity, Set<Long> selectedItems,
      TreeStateManager<Long> treeStateManager, int numberOfLevels) {
    super(activity, selectedItems, treeStateManager, numberOfLevels);
    this.frag = frag;
  }

  @Override
  public View getNewChildView(TreeNodeInfo<Long> node) {

    LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater()
        .inflate(R.layout.item_blobselect, null);
    return updateView(viewLayout, node);
  }

  @Override
  public LinearLayout updateView(View inView, TreeNodeInfo<Long> node) {

    LinearLayout view = (LinearLayout) inView;
    TextView textView = (TextView) view
        .findViewById(R.id.item_blob_select_blobname);
    // The tree node id is the key into frag.nodes.
    textView.setText(this.frag.nodes.get(node.getId()).name);

    CheckBox checkBox = (CheckBox) view
        .findViewById(R.id.item_blob_select_checkbox);
    // the checkbox should have the node's Id as a tag,
    // so the callbacks can select it
    checkBox.setTag(node.getId());

    // Nodes with children get no checkbox, so only files can be selected.
    if (node.isWithChildren()) {
      // nodes with children are not selectable
      checkBox.setVisibility(View.GONE);
    } else {
      // make sure state is correct
      checkBox.setVisibility(View.VISIBLE);
      // Row views are reused, so the checked state is set again from the selection set on every
      // bind.
      checkBox.setChecked(selected.contains(node.getId()));
    }

    checkBox.setOnCheckedChangeListener(onCheckedChange);
    return view;
  }

  @Override
  public void handleItemClick(View view, Object id) {
    // a row has been clicked, now, should we open the tree?
   Long nodeId = (Long) id;
    // Only a row with children expands or collapses; any other row toggles its checkbox.
    if (getManager().getNodeInfo(nodeId).isWithChildren()) {
      // there are subitems, open / close the branch:
      super.handleItemClick(view, id);
    } else {
      // this row has no children, operate as if the checkbox had been clicked:
      ViewGroup itemGroup = (ViewGroup) view;
      CheckBox theCheckBox = (CheckBox) itemGroup.findViewById(R.id.item_blob_select_checkbox);
      // performClick also runs the checkbox's change listener, so the selection set updates the
      // same way as a direct tap.
      theCheckBox.performClick();
    }
  }
}
