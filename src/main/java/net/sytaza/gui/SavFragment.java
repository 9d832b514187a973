/*
 * Shows the shout entries from ShoutEntryProvider in an expandable list, one group per entry, and
 * keeps that list in step with the provider. onActivityCreated builds the adapter, reconfigures
 * the shared ImageLoader, binds the entries and picks the starting scroll position. onResume
 * registers the time-tick and past-shouts receivers that onPause removes, and re-attaches this
 * fragment as the provider's callback. The provider then calls onProgress to rebind single rows
 * and onDone to refresh the whole list, while the receivers use the package-visible fields
 * entries, adapter, emptyMessage and entryManager directly.
 */
package net.sytaza.gui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import net.sytaza.database.ProviderListener;
import net.sytaza.database.ShoutEntry;
import net.sytaza.database.ShoutEntryProvider;
import net.sytaza.identity.ContentResolverImageDecoder;
import net.sytaza.sav.SAV_Entry_Blob;
import net.sytaza.sav.SavEntryBase;
import net.sytaza.sav.SavListAdapter;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;

public class SavFragment  extends Fragment implements ProviderListener
{
	private final Handler handler = new Handler();
	ShoutEntryProvider entryManager;
	/**
	 * Indexed by group position: onProgress and refreshTimestamps look entries up with the list's
	 * group index.
	 */
	ArrayList<ShoutEntry> entries;
    TextView emptyMessage;
	SavListAdapter adapter;
	private ExpandableListView listView;
	/**
	 * Kept from onCreateView so bindDetails can inflate views later, in provider callbacks and
	 * timer ticks.
	 */
	private LayoutInflater inflater;
	private ImageLoader imageLoader  = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	
	/**
	 * Both receivers are created once per fragment and re-registered on every onResume.
	 */
	private BroadcastReceiver timerReceiver = new TimerTickReceiver(this);
	private BroadcastReceiver pastShoutsReceiver = new PastShoutsReceiver(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		this.inflater = inflater;
		
		View root =  inflater.inflate(R.layout.frag_sav, container, false);
		listView = (ExpandableListView) root.findViewById(R.id.sav_shoutrlist);
		
		return root;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		adapter 		= new SavListAdapter(getActivity());
		
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(android.R.drawable.ic_dialog_alert)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();


		// If the loader was already configured, destroy() is called before the new configuration is
		// applied in init(config).
		if (imageLoader.isInited())
		{
			imageLoader.destroy();
		}
		// These options replace the ones built above and become the loader's defaults: failed,
		// empty and pending images all show R.drawable.empty, loading starts after a 20 ms delay,
		// and images are decoded at power-of-two sample sizes.
		imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.empty).showStubImage(R.drawable.empty).showImageForEmptyUri(R.drawable.empty).resetViewBeforeLoading(true).delayBeforeLoading(20)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

		// Half the header width left after padding on both sides: a 200 px header with 10 px
		// padding gives (200 - 20) / 2 = 90 px.
		int thumbnailSize = (getResources().getDimensionPixelSize(R.dimen.sav_entry_header_width) - getResources().getDimensionPixelSize(R.dimen.sav_entry_padding)*2) / 2;
		Log.v("SuperAwesomeViewFragment", "Thumbnail Size :" + thumbnailSize);

		final ContentResolverImageDecoder decoder =new ContentResolverImageDecoder(getActivity().getContentResolver(), new BaseImageDecoder(false));
		// Disc-cached images are stored as JPEG at quality 90, at most thumbnailSize wide and
		// twice that high; with LIFO order the most recently requested images load first, and the
		// memory cache holds 2 * 1024 * 1024 = 2097152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
				.discCacheExtraOptions(thumbnailSize, thumbnailSize * 2, Bitmap.CompressFormat.JPEG, 90, null)
				.threadPoolSize(5)
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.imageDecoder(decoder)
				.defaultDisplayImageOptions(imageOptions)
				.build();

		imageLoader.init(config);
		// With pauseOnScroll false and pauseOnFling true, loading goes on while the user drags but
		// pauses during a fling.
		PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(imageLoader, false,
				true);
		listView.setOnScrollListener(pauseOnScrollListener);

		
		entryManager = ShoutEntryProvider.getInstance(getActivity());
		// Makes this fragment the target of the provider's onProgress and onDone calls; onResume
		// repeats this.
		entryManager.setCallback(this);
		entries 			= entryManager.getEntries();
	
		adapter.setEntries(entryManager.getEntries());
		
		emptyMessage = (TextView) getView().findViewById(R.id.sav_noentry_message);
		emptyMessage.setTypeface(AppUtils.loadFont(getActivity(),R.raw.robotolight));
		if(entries.size()>0)
		    emptyMessage.setVisibility(View.GONE);
		else
		    emptyMessage.setVisibility(View.VISIBLE);

		listView.setAdapter(adapter);
		adapter.setListView(listView);
		
		
		// Restores the first visible flat position saved in onSaveInstanceState; without saved
		// state, or without that key, the last entry is selected so the newest shout shows. With
		// no entries that index is -1.
		if(savedInstanceState!=null)
		    listView.setSelection(savedInstanceState.getInt("POSITION", entries.size()-1));
		else
		    listView.setSelection(entries.size()-1);
	}
	
	
	@Override 
	public void onPause()
	{
		super.onPause();		
		// Must mirror the registrations in onResume, since unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pastShoutsReceiver);
		getActivity().unregisterReceiver(timerReceiver);

	 }
	
	@Override
	public void onResume()
	{
		  super.onResume();
          // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code,
          // as here.
          getActivity().registerReceiver(timerReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
          LocalBroadcastManager.getInstance(getActivity()).registerReceiver (pastShoutsReceiver, new IntentFilter("net.sytaza.sytaza.ShoutEntryProvider.pastShoutsLoaded"));
          // Fetched again on each resume so the adapter is rebound to the provider's current
          // entries and callbacks reach this fragment.
          entryManager = ShoutEntryProvider.getInstance(getActivity());
          entryManager.setCallback(this);
          entries =  entryManager.getEntries();
          adapter.setEntries(entryManager.getEntries());
	}
	
	 @Override
	 public void onSaveInstanceState(Bundle outState) 
	 {
		 outState.putInt("POSITION", listView.getFirstVisiblePosition());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Only the two listed actions move the selection to getCount(), the end of the list; a
        // null intent or action does nothing.
        String action = data != null ? data.getAction() : null;
        if(action!= null)
        {
        	if(MainActivity.RECEIVE_SHOUT_ACTION.equals(action) ||"showSAV".equals(action))
			{
				listView.setSelection(listView.getCount());
			}
        }	
	}
	public static SavFragment newInstance()
	{
		return new SavFragment();
	}
	/**
	 * The last group's packed position is turned into a flat position, which counts the expanded
	 * children above it, before smooth scrolling. Returns false only when the list view has not
	 * been created yet.
	 */
	public boolean scrollToLatest()
	{
		boolean retVal = false;
		if (listView != null) {
			long packedItem;
			packedItem = ExpandableListView
					.getPackedPositionForGroup(entries.size() - 1);
			int itemPos = listView.getFlatListPosition(packedItem);
			listView.smoothScrollToPosition(itemPos);
			retVal = true;
        }
		return retVal;
	}
	
	/**
	 * Finds the on-screen header view of a group by scanning the visible flat positions.
	 * getChildAt counts from the first visible row, so flat position 12 with row 10 first visible
	 * is child 2. Returns null when the group is off-screen; the cast expects group rows to be
	 * SavEntryBase.
	 */
	private  SavEntryBase findGroupView(int groupPosition)
	{
		int firstVisible   = listView.getFirstVisiblePosition();
		int lastVisible    = listView.getLastVisiblePosition();
		SavEntryBase view     = null;
		// Iterate the currently visible views
		for (int i =firstVisible ;i<=lastVisible;i++)
		{
			long position = listView.getExpandableListPosition(i);
			Log.v("SuperAwesomeViewFragment", "Is group:"+ExpandableListView.getPackedPositionGroup(position)+"found child"+i+"first visibleView"+firstVisible+" von "+listView.getChildCount());
			if(ExpandableListView.getPackedPositionGroup(position) == groupPosition && ExpandableListView.getPackedPositionType(position)==ExpandableListView.PACKED_POSITION_TYPE_GROUP)
			{
				return (SavEntryBase) listView.getChildAt(i-firstVisible);
			}
		}
		return view;
	}
	
	/**
	 * Same scan as findGroupView, but the match must also have the given child index and be a
	 * child row; returns null when that blob row is off-screen.
	 */
	private  SAV_Entry_Blob findChildView(int groupPosition, int childPosition)
	{
		int firstVisible   = listView.getFirstVisiblePosition();
		int lastVisible    = listView.getLastVisiblePosition();
		SAV_Entry_Blob view     = null;
		for (int i =firstVisible ;i<=lastVisible;i++)
		{
			long position = listView.getExpandableListPosition(i);
			if(ExpandableListView.getPackedPositionGroup(position) == groupPosition && ExpandableListView.getPackedPositionChild(position) == childPosition && ExpandableListView.getPackedPositionType(position)==ExpandableListView.PACKED_POSITION_TYPE_CHILD)
			{
				return (SAV_Entry_Blob) listView.getChildAt(i-firstVisible);
			}
		}
		return view;
	}
	
	/**
	 * Called by TimerTickReceiver on each tick: rebinds every visible group header with its entry,
	 * skipping entries of type 7. Rows that are not SavEntryBase are logged and left as they are.
	 */
	public void refreshTimestamps()
	{
		int firstVisible   = listView.getFirstVisiblePosition();
		int lastVisible    = listView.getLastVisiblePosition();
		// Iterate the currently visible views
		for (int i =firstVisible ;i<=lastVisible;i++)
		{
			long position = listView.getExpandableListPosition(i);
			if(ExpandableListView.getPackedPositionType(position)==ExpandableListView.PACKED_POSITION_TYPE_GROUP)
			{
				try
				{
					// A visible group past the end of entries, seen when the list changed before
					// the views did, throws IndexOutOfBoundsException, which the outer catch
					// swallows.
					if(entries.get(ExpandableListView.getPackedPositionGroup(position)).entryType != 7)
					{
						try
						{
							((SavEntryBase) listView.getChildAt(i-firstVisible)).bindDetails(entries.get(ExpandableListView.getPackedPositionGroup(position)),inflater);
						}
						catch ( ClassCastException ex)
						{
							Log.e("SuperAwesomeViewFragment", "Cast error"+ex.toString() );
						}
					}
					
				}
				catch (IndexOutOfBoundsException ex)
				{
					// ignore
				}
			}
		}
 }

	@Override
	public void onDone() {
		Log.v("SuperAwesomeViewFragment","onListChanged");
		adapter.notifyDataSetChanged();
		if(entries.size()>0)
		    getView().findViewById(R.id.sav_noentry_message).setVisibility(View.GONE);
		else
		    getView().findViewById(R.id.sav_noentry_message).setVisibility(View.VISIBLE);
	
	}
	@Override
	public void onProgress(int index) 
	{
		// step 1 get entry which was updated
		ShoutEntry entry = entries.get(index);
		// step 2 find view for it
		SavEntryBase groupView = findGroupView(index);
		if(groupView!=null)
		{
			// step 3 update the stuff
			groupView.bindDetails(entry, inflater);
		}
		if(entry.entryType == 4 )
		{
			if(entry.shout.getState()== 8)
			{
				Log.v("SuperAwesomeViewFragment", "Its a current :"+entry.shout.getTotalProgressPercent()); // Display current blob progress first
				SAV_Entry_Blob blobView = findChildView(index, entry.shout.getCurrentBlobIndex()); // find view for current blob
				if(blobView!=null)
				{
					blobView.updateBlob(entry.shout.getBlobs().get(entry.shout.getCurrentBlobIndex()),entry.entryType);
				}	
				// Goes from mPreviousBlobIndex to the current blob inclusive, so with previous 2
				// and current 4, blobs 2, 3 and 4 are all redrawn and the current one is updated a
				// second time.
				for(int j = entry.mPreviousBlobIndex;j<=entry.shout.getCurrentBlobIndex();j++)// display all previous blobs for case skipped views
				{
					SAV_Entry_Blob blobViewSkip = findChildView(index, j);
					if(blobViewSkip!=null)
					{
						blobViewSkip.updateBlob(entry.shout.getBlobs().get(j),entry.entryType);
					}	
				}
			}
		}
		if(entry.entryType == 0)
		{
			if(entry.shout.getState()==3)
			{
				Log.d("SuperAwesomeViewFragment", "Completed index "+index+" entry "+entry.toString());
				// For an entry of type 0 in state 3, the group is expanded so its blob rows show,
				// then selected.
				listView.expandGroup(index);
				listView.setSelectedGroup(index);
			}
		}
	}
}
