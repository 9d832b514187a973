/*
 * Feeds an ExpandableListView with one group per ShoutEntry and one child per blob of that entry's
 * shout. Each entry's entryType (0 to 9) is its group type: it picks the layout inflated in
 * getGroupView and how that row is bound. Every child uses the blob layout. Bottom padding is
 * moved between the group row and its last child, so the gap always sits under the last visible
 * row. setListView must be called before a type 2 or 6 group is drawn, because getGroupView
 * collapses those groups through listView.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.BiMap;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommShoutBlob;

public class SavListAdapter extends BaseExpandableListAdapter {

	private ArrayList<ShoutEntry>	entries;
	protected ImageLoader			imageLoader	= ImageLoader.getInstance();
	private LayoutInflater			inflater;
	/**
	 * Header width minus the blob padding on both sides; e.g. a 200px header with 10px padding
	 * gives 180px. It is passed to every child's bindEntry.
	 */
	private int						blobWidth;
	private BiMap<Pair<Integer, Integer>, SAV_Entry_Blob>	blobCache;
	private ExpandableListView		listView;
	/**
	 * Bottom gap in pixels, put under whichever row ends a group.
	 */
	private int						itemPadding;

	public SavListAdapter(Context context) {
		blobCache = new BiMap<Pair<Integer, Integer>, SAV_Entry_Blob>();
		itemPadding = context.getResources().getDimensionPixelSize(R.dimen.sav_listitempadding);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		entries = new ArrayList<ShoutEntry>();
		blobWidth = context.getResources().getDimensionPixelSize(R.dimen.sav_entry_header_width)
				- (context.getResources().getDimensionPixelSize(R.dimen.sav_entry_blob_padding) * 2);
	}

	/**
	 * Keeps the given list itself rather than a copy, and null becomes an empty list (group count
	 * 0). It does not notify the list view, so the caller must do that.
	 */
	public void setEntries(ArrayList<ShoutEntry> entries) {
		if (entries == null) {
			this.entries = new ArrayList<ShoutEntry>();
		} else {
			this.entries = entries;
		}

	}

	public void setListView(ExpandableListView lw) {
		listView = lw;
	}

	/**
	 * Assumes the shout has a blob list. getChildrenCount reports 0 children when it is null, so
	 * the list view never asks for a child of such a group.
	 */
	public CommShoutBlob getBlob(int groupPosition, int childPosition) {
		return entries.get(groupPosition).shout.getBlobs().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the blob's hashCode widened to long.
		return entries.get(groupPosition).shout.getBlobs().get(childPosition).hashCode();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		SAV_Entry_Blob view;
		if (convertView == null) {
			view  = (SAV_Entry_Blob) inflater.inflate(R.layout.sav_entry_blob_past, parent, false);
		
		} else {
			view  = (SAV_Entry_Blob)convertView;
		}
		// findViews runs on every bind, for fresh and recycled views alike.
		view.findViews();
		view.bindEntry(getEntry(groupPosition), getBlob(groupPosition, childPosition), getEntry(groupPosition).shout, blobWidth, isLastChild);
		// Only the last child gets the bottom gap, which the expanded group row dropped.
		if (isLastChild) {
			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), itemPadding);
		} else {
			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(),  0);
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.v("ArrayAdapter", "dfssdfsa");
		return entries.get(groupPosition).shout.getBlobs() != null ? entries.get(groupPosition).shout.getBlobs().size() : 0;
	}

	public ShoutEntry getEntry(int groupPosition) {
		Log.v("ArrayAdapter", "Ask for ShoutEntry at groupPosition " + groupPosition + "Item  is " + entries.get(groupPosition));
		return entries.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getBlob(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getEntry(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return entries.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the entry's database handle, which is what hasStableIds reports as
		// stable.
		return entries.get(groupPosition).dbHandle;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SavEntryBase view = null;
		// Types 2, 4 and 8 share the received current layout and 3, 5 and 9 the sent current
		// layout. 0 and 1 are past rx/tx, 6 is air and 7 is status. Any other value leaves view
		// null.
		int groupType = getGroupType(groupPosition);
		if (convertView == null) {
			switch (groupType) {
				case 0:
					view = (SavEntryBase) inflater.inflate(R.layout.sav_entry_rx_past, parent, false);
					break;
				case 1:
					view = (SavEntryBase) inflater.inflate(R.layout.sav_entry_tx_past, parent, false);
					break;
				case 2:
				case 4:
				case 8:
					view = (SavEntryBase) inflater.inflate(R.layout.sav_entry_rx_current, parent, false);
					break;
				case 3:
				case 5:
				case 9:
					view = (SavEntryBase) inflater.inflate(R.layout.sav_entry_tx_current, parent, false);
					break;
				case 6:
					view = (SavEntryBase) inflater.inflate(R.layout.sav_entry_rx_air, parent, false);
					break;
				case 7:
					// status entries are returned without binding
					convertView = inflater.inflate(R.layout.sav_entry_status, parent, false);
					return convertView;
				default:
					break;
			}
			view.bindViews();
			convertView = view;
		} else {
			// The framework recycles by group type, so a convertView for type 7 is already a
			// status row and needs nothing.
			if (getGroupType(groupPosition) == 7) {
				return convertView;
			} else {
				view = (SavEntryBase) convertView;
				convertView = view;
			}
			
		}
		ShoutEntry se = getEntry(groupPosition);
		Log.v("ArrayAdapter", "SE is " + se);
		switch (groupType) {
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9:
				view.bindShout(se, inflater, isExpanded);
				// An expanded group with blobs hands its bottom gap to its last child; otherwise
				// the group row keeps it.
				if (isExpanded && se.shout.getBlobs().size() > 0) {
					view.setPadding(0, 0, 0, 0);
				} else {
					view.setPadding(0, 0, 0, itemPadding);
				}
				// A locked shout shows the first four characters of extraData, one per pin field,
				// so extraData must have at least four characters when expanded.
				if (isExpanded && view.shout.hasLock) {

					int[] passIds = { R.id.showpass_pin0, R.id.showpass_pin1, R.id.showpass_pin2, R.id.showpass_pin3 };
					for (int i = 0; i < passIds.length; i++) {
						((TextView) view.passDisplay.findViewById(passIds[i])).setText("" + se.extraData.charAt(i));
					}

					view.passDisplay.setVisibility(View.VISIBLE);
				} else {
					view.passDisplay.setVisibility(View.GONE);
				}
				break;
			case 2:
			case 6:
				// these entries are always shown collapsed
				view.setPadding(0, 0, 0, itemPadding);
				Log.v("ArrayAdapter", "warum collapsed das nicht!");
				// The collapse is repeated on every draw, so even a user's expand is undone the
				// next time the row is bound.
				listView.collapseGroup(groupPosition);
				view.bindShout(se, inflater, false);
				break;
			default:
				break;
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public int getGroupTypeCount() {
		// Must cover every entryType value, 0 through 9, for view recycling by type to work.
		return 10;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return entries.get(groupPosition).entryType;
	}
}
