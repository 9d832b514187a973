/*
 * On click, joins the filename ids of the selected nodes, in ascending node id order, into one
 * string for the fragment's listener.
 */
package net.sytaza.gui;

import android.util.Log;
import android.view.View;

class DoneClickListener implements View.OnClickListener {
  final BlobSelectFragment frag;
  
  DoneClickListener(BlobSelectFragment frag) {
    this.frag = frag;
  }

  @Override
  public void onClick(View v) {
    // The leading space stays, so filename ids 3 and 7 give "  3 7".
    String selected = " ";
    for (long s : this.frag.selectedNodes) {
      // get the filenameId for this selectedNodes id
      selected += " " + frag.nodes.get(s).filenameId;
    }
    Log.d(BlobSelectFragment.TAG, "selected '" + selected + "'");
    frag.listener.onComplete(selected);
  }
  
}
