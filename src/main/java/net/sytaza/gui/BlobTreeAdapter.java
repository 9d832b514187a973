package net.sytaza.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import net.sytaza.sytaza.R;

import pl.polidea.treeview.m;
import pl.polidea.treeview.q;
import pl.polidea.treeview.r;

/**
 * Tree adapter that uses the blob selecting checkbox / text layout.
 */

class BlobTreeAdapter extends m<Long> {

  /**
   * Gives access to the fragment's nodes map for row labels.
   */
  final BlobSelectFragment frag;
  
  public BlobTreeAdapter(BlobSelectFragment frag, Activity activity, Set<Long> selectedItems,
      r<Long> treeStateManager, int numberOfLevels) {
    super(activity, selectedItems, treeStateManager, numberOfLevels);
    this.frag = frag;
  }

  @Override
  public View a(q<Long> node) {

    LinearLayout viewLayout = (LinearLayout) a().getLayoutInflater()
        .inflate(R.layout.item_blobselect, null);
    return a(viewLayout, node);
  }

  @Override
  public LinearLayout a(View inView, q<Long> node) {

    LinearLayout view = (LinearLayout) inView;
    TextView textView = (TextView) view
        .findViewById(R.id.item_blob_select_blobname);
    // The tree node id is the key into frag.nodes.
    textView.setText(this.frag.nodes.get(node.a()).name);

    CheckBox checkBox = (CheckBox) view
        .findViewById(R.id.item_blob_select_checkbox);
    // the checkbox should have the node's Id as a tag,
    // so the callbacks can select it
    checkBox.setTag(node.a());

    // Nodes with children get no checkbox, so only files can be selected.
    if (node.b()) {
      // nodes with children are not selectable
      checkBox.setVisibility(View.GONE);
    } else {
      // make sure state is correct
      checkBox.setVisibility(View.VISIBLE);
      // Row views are reused, so the checked state is set again from the selection set on every
      // bind.
      checkBox.setChecked(b.contains(node.a()));
    }

    checkBox.setOnCheckedChangeListener(c);
    return view;
  }

  @Override
  public void a(View view, Object o) {
    // a row has been clicked, now, should we open the tree?
   Long nodeId = (Long) o;
    // Only a row with children expands or collapses; any other row toggles its checkbox.
    if (b().a(nodeId).b()) {
      // there are subitems, open / close the branch:
      super.a(view, o);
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
