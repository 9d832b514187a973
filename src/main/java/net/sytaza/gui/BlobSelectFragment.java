package net.sytaza.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import net.sytaza.sytaza.R;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

/**
 * A {@link DialogFragment} for selecting blobs from a tree. Use the
 * {@link BlobSelectFragment#newInstance} factory method to create an instance
 * of this fragment.
 * 
 */
public class BlobSelectFragment extends DialogFragment {

  /**
   * Log tag, also used by DoneClickListener.
   */
  static final String TAG = BlobSelectFragment.class.getSimpleName();

  private TreeViewList treeView;

  /**
   * Saved to and restored from the instance state, so a rebuilt dialog keeps its expand/collapse
   * state.
   */
  private TreeStateManager<Long> treeManager = null;
  /**
   * Length of the longest split path, used as the adapter's number of tree levels.
   */
  private int maxDepth;

  // the actual tree
  Map<Long, BlobNode> nodes = new HashMap<Long, BlobNode>();
  // ids of the selected nodes
  TreeSet<Long> selectedNodes = new TreeSet<Long>();

  /**
   * Set in onAttach; the host activity must implement OnCompleteListener.
   */
  OnCompleteListener listener;

  /**
   * Use this factory method to create a new instance of this fragment using the
   * provided parameters.
   * 
   * @return A new instance of fragment BlobSelectFragment.
   */
  public static BlobSelectFragment newInstance(ArrayList<CharSequence> blobNames) {
    BlobSelectFragment fragment = new BlobSelectFragment();
    Bundle args = new Bundle();
    // Read back as a String list in onCreateView, so the entries must be Strings.
    args.putCharSequenceArrayList("blobNames", blobNames);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      try {
          listener = (OnCompleteListener) activity;
      } catch (ClassCastException e) {
          // Fails at attach time instead of on the first Done click.
          throw new ClassCastException(activity.toString()
                  + " must implement OnCompleteListener");
      }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    Log.d(TAG, "onCreateView");

    ArrayList<String> sPaths = getArguments().getStringArrayList("blobNames");
    View fragView = inflater.inflate(R.layout.frag_selectblobs, container,
        false);
    Log.d(TAG, "input blobNames: " + sPaths.toString());

    // these are used to keep track of the last encountered name at each level
    SparseArray<String> previousAtDepth = new SparseArray<String>();
    // keep this correct as we build the nodes hierachy
    long currentNodeID = 0;

    // Paths are expected grouped by shared prefix (e.g. sorted); a folder seen again after another
    // folder gets a second node.
    for (int blobPathIndex = 0; blobPathIndex < sPaths.size(); ++blobPathIndex) {
      // split the string on '/'
      String[] blobPath = sPaths.get(blobPathIndex).split("/");

      // For example, "a/b/c.txt" splits into 3 parts, so maxDepth becomes at least 3.
      maxDepth = maxDepth < blobPath.length ? blobPath.length : maxDepth;

      boolean differs = false;

      for (int level = 0; level < blobPath.length; level++) {
        // Once one level differs, every deeper level of this path gets a new node even when its
        // name matches. For example, "x/a" then "y/a" makes a second "a" under "y".
        differs |= !blobPath[level].equals(previousAtDepth.get(level));

        if (differs) {
          previousAtDepth.put(level, blobPath[level]);

          // print whitespace based on level
          String padding = "";
          for (int depth = 0; depth < level; ++depth)
            padding += (depth == 0) ? "| " : "|- ";

          Log.d(TAG, padding + blobPath[level] + " - " + level);

          // The last part is a file, so it keeps its index into blobNames; folders store -1.
          if (level == blobPath.length - 1) {
            // we're at a termination point: final is a filename
            nodes.put(currentNodeID, new BlobNode(this, level, blobPath[level], blobPathIndex));
            ++currentNodeID;
          } else {
            nodes.put(currentNodeID, new BlobNode(this, level, blobPath[level], -1));
            ++currentNodeID;
          }
        }
      }

    }
    Log.d(TAG, "constructed nodes: depth: " + maxDepth);
    // Node ids are dense from 0, so counting up to nodes.size() visits each node in insertion
    // order.
    for (long nodeID = 0; nodeID < nodes.size(); nodeID++) {

      BlobNode tn = nodes.get(nodeID);

      String padding = "";
      for (int depth = 0; depth < tn.depth; ++depth)
        padding += (depth == 0) ? "| " : "|- ";

      Log.d(TAG, padding + tn.name + " n " + nodeID + " level " + tn.depth
          + " filenameID " + tn.filenameId);
    }
    
    if (savedInstanceState == null) {
      treeManager = new InMemoryTreeStateManager<Long>();
      TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(treeManager);

      // Adding nodes in id order with their depths builds the parent links, because each node's
      // parent is the closest earlier node that is shallower.
      for (long nodeID = 0; nodeID < nodes.size(); nodeID++) {
        BlobNode tn = nodes.get(nodeID);
        treeBuilder.sequentiallyAddNextNode(nodeID, tn.depth);
      }
      // Passing null collapses every branch, so the tree opens collapsed.
      treeManager.collapseChildren(null);
    } else {
      // restore the previous dialog state
      treeManager = (TreeStateManager<Long>) savedInstanceState.getSerializable("treeManager");
      selectedNodes = (TreeSet<Long>) savedInstanceState.getSerializable("selectedNodes");
    }
    Log.d(TAG, "TreeView looks like:\n " + treeManager.toString());
    Log.d(TAG, "Selected nodes: " + selectedNodes.toString());

    treeView = (TreeViewList) fragView
        .findViewById(R.id.frag_selectblobs_list);

    // With no paths the list is hidden and no adapter is set.
    if (sPaths.size() == 0) {
      // there are no blobs: hide the list and show the empty text
      treeView.setVisibility(View.GONE);
      fragView.findViewById(R.id.frag_selectblobs_textnoentries).setVisibility(View.VISIBLE);
    } else {
      treeView.setAdapter(new BlobTreeAdapter(this, this.getActivity(),
          selectedNodes, treeManager, maxDepth));
      treeView.setCollapsible(true);
    }
    
    Button okButton = (Button) fragView.findViewById(R.id.frag_selectblobs_button_done);
    okButton.setOnClickListener(new DoneClickListener(this));
    
    return fragView;
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {

    // The tree manager and the selected-node set must be Serializable for this to work.
    outState.putSerializable("treeManager", treeManager);
    outState.putSerializable("selectedNodes", selectedNodes);

    super.onSaveInstanceState(outState);
  }

}
