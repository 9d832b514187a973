/*
 * Drives a two-step share screen. The user drags a data-type item onto the selection zone, which
 * fades the type circle and opens a picker for that type, then drags the selection onto the public
 * or private zone to send it. selectionState holds the step: 0 is type choice, 1 is target choice
 * and 2 is a locked start that transmits at once. applySelectionState turns the state into view
 * visibility and mirrors it into the host activity's intent, which restoreState reads back on
 * every resume. Public drops transmit through RXTXService, private drops launch LockActivity, and
 * selections above a size threshold first pass a purchase dialog whose onStatus callback resumes
 * the drop.
 */
package net.sytaza.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.d.billing.PurchaseDialog;
import com.d.billing.PurchaseListener;
import net.sytaza.analytics.AnalyticsTracker;
import net.sytaza.contactselect.ContactListActivity;
import net.sytaza.customviews.DnD_ViewPager;
import net.sytaza.customviews.DragDropContainer;
import net.sytaza.customviews.DragDropListener;
import net.sytaza.customviews.SVGView;
import net.sytaza.imageselect.ImageSelectActivity;
import net.sytaza.libhelperactivities.FileDialog;
import net.sytaza.musicselect.MusicSelectActivity;
import net.sytaza.rxtx.sytaza.RXTXService;
import net.sytaza.rxtx.sytaza.TxRequest;
import net.sytaza.sytaza.LockActivity;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.identity.ContactUtils;
import net.sytaza.identity.MimeUtils;

/**
 *  Fragment for selecting the type of data to share and the target (public or private) to send it to.
 */
public class SelectionFragment extends Fragment implements PurchaseListener, DragDropListener {

	private static final String selectionKey = null;
	
	
	private CircleLayout circleLayout;
	private DragDropContainer dragContainer;
	private DropZone_Target privateZone;
	private DropZone_Target publicZone;	
	private Data_Ring dataRing;
	private Arrow arrow;
	private SVGView arrowDown;
	private SVGView arrowUp;
	private PurchaseDialog paymentHelper;
	private Animation pulsateAnimation;
		
	/**
	 * 0 shows the type circle and 1 shows the drop zones and data ring; 2 is only handled in
	 * applySelectionState, which transmits and then falls back to 0.
	 */
	private int selectionState = 0;
	/**
	 * Must be non-null before entering state 1 or dropping on a target, since
	 * checkPicasaAndProceed iterates it and onDragDropped takes its size.
	 */
	ArrayList<Uri> selectedUris; //temp storage of uris and names of currently selected items
	/**
	 * Filled by resolveNames with one MIME type string per URI, in the same order as selectedUris.
	 */
	private ArrayList<String> selectedNames;
	private String password;
	/**
	 * Screen position of dragContainer, written by rotateArrow and read by onDragMoved on the
	 * following move event.
	 */
	private int[] arrowOrigin = new int[2];
	/**
	 * Both this and thumbSize are chosen by showThumbnail from the data ring's width.
	 */
	private int videoThumbKind = 0;
	private int thumbSize = 0;
	
	/**
	 * Target zone remembered while the purchase dialog is open, so onStatus can resume
	 * handleTarget with it.
	 */
	private int pendingDropId = 0;
    /**
     * Arrow pivot: the container center shifted by arrowOrigin, recomputed on every drag move.
     */
    private int[] dropCenter = new int[2];

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public SelectionFragment() {
	
	}
	
	/**
	 * Creates a new instance of this fragment.
	 * @return the new fragment
	 */
	public static SelectionFragment newInstance()
	{
		return new SelectionFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_select, container, false);
		dragContainer = (DragDropContainer) rootView.findViewById(R.id.dndcontainer);
		circleLayout = (CircleLayout) rootView.findViewById(R.id.view_typeselect);
		privateZone = (DropZone_Target) rootView.findViewById(R.id.dz_private);
		publicZone = (DropZone_Target) rootView.findViewById(R.id.dz_public);
		dataRing = (Data_Ring) rootView.findViewById(R.id.ring_data);
		arrow = (Arrow)rootView.findViewById(R.id.arrow);
		arrowDown = (SVGView)rootView.findViewById(R.id.arraw_down);
		arrowUp = (SVGView)rootView.findViewById(R.id.arraw_up);
		// One animation instance is shared by both pulsing target arrows and the drag arrow.
		pulsateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulsating);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (null != savedInstanceState) // we have to store selection state even when destroyin or creating with upated user classes
		{
			// State and URIs read here are overwritten by restoreState, which runs from onResume
			// after this method; names and password keep the values saved here.
			selectionState=savedInstanceState.getInt("SelectionFrag_SelectionState", 0);
			selectedUris = savedInstanceState.getParcelableArrayList("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList");
			selectedNames = savedInstanceState.getStringArrayList(selectionKey);
			password = savedInstanceState.getString("password");
			Log.v("SelectionFrag", "Resoreed Selection State " + selectionState);
		}
		// The zones start hidden; applySelectionState shows them in state 1.
		privateZone.setVisibility(View.GONE);
		publicZone.setVisibility(View.GONE);

		// This fragment receives drop, start and move events through the DragDropListener methods
		// below.
		dragContainer.addDragDropListener(this);
		
		// dont allow page change while dragging
		DnD_ViewPager pager=(DnD_ViewPager)getActivity().findViewById(R.id.dnd_viewpager);
		dragContainer.addDragDropListener(pager);

		// initialize payment helper
		paymentHelper = new PurchaseDialog(getActivity(), getString(R.string.payment_publickey), this);

		Log.v("SelectionFrag", "ActivitCreated ");
	}
	
	/**
	 * Enters target selection; selectedUris must already hold the picked items because state 1
	 * runs checkPicasaAndProceed over them.
	 */
	public void showSelection()
	{
		selectionState=1;
		applySelectionState(false);
	}
	
	/**
	 * Returns to type selection, which also clears the held selection.
	 */
	public void hideSelection()
	{
		selectionState=0;
		applySelectionState(false);		
	}
	
	/**
	 * animate is only forwarded to the activity's page switch; the visibility changes here take
	 * effect at once.
	 */
	private void applySelectionState(boolean animate) {
		Log.v("SelectionFrag", "SWITCH TO SELECTION " + selectionState);
		
		// The cast requires the host activity to be a MainActivity.
		MainActivity activity=(MainActivity)getActivity();

		switch(selectionState)
		{
        // State 2 takes the password from the activity intent and transmits the selection that is
        // still held.
        case 2:
            password = getActivity().getIntent().getStringExtra("password");
            Log.v("SelectionFrag", "Start with locked sytaza");
            Log.v("SelectionFrag", "Resoreed Selection State " + selectionState);
            selectionState = 0;
            // startTransfer reads selectedUris and selectedNames, so it has to run before case 0
            // nulls them; selectionState is already 0, so the value written to the intent below
            // cannot trigger a second transfer on the next resume.
            startTransfer(password);
            // falls through: reset the selection once the transfer is started
		case 0:
			selectedUris = null; // clear selection
			selectedNames = null; // clear selection
			circleLayout.setVisibility(View.VISIBLE);
			privateZone.setVisibility(View.GONE);
			publicZone.setVisibility(View.GONE);
			dataRing.setVisibility(View.GONE);
			arrowUp.setAnimation(null);
			arrowDown.setAnimation(null);
			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
			activity.switchToTypeSelect(animate);
			break;
		// Visibility is set before checkPicasaAndProceed, which either opens the remote-image
		// dialog or fills the data ring's thumbnail.
		case 1://open targets
			circleLayout.setVisibility(View.GONE);
			privateZone.setVisibility(View.VISIBLE);
			publicZone.setVisibility(View.VISIBLE);
			dataRing.setVisibility(View.VISIBLE);
			checkPicasaAndProceed();

			Log.v("SelectionFrag", "SWITCHED TO SELECTION 1");
			activity.switchToTargetSelect(animate);			
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.VISIBLE);	
			arrowUp.startAnimation(pulsateAnimation);
			arrowDown.startAnimation(pulsateAnimation);
			break;
		}

		// Mirrored into the intent so restoreState can rebuild the same step on the next resume,
		// even without a saved instance bundle.
		getActivity().getIntent().putExtra("SelectionFrag_SelectionState", selectionState);

	}

	/* 
	 * Restores the selection state from the hosting activity's intent.
	 */
	@Override
	public void onResume() {
		super.onResume();
		restoreState();	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//dispose payment helper
		try {
			// Any exception is swallowed, including when onActivityCreated never ran and
			// paymentHelper is still null.
			paymentHelper.dispose();	
		} catch (Exception e) {
			// Fail silently on cleanup
		}
		
	}
	
	/**
	 * Restores the state based on the {@link Intent} extras of the hosting activity
	 * and sets the surrounding views accordingly.
	 */
	private void restoreState()
	{
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras!=null)
		{
			selectionState=extras.getInt("SelectionFrag_SelectionState", 0);
			selectedUris = extras.getParcelableArrayList("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList");
			// Example: extras holding state 1 but no URI list give state 0, so target selection is
			// never shown with nothing selected.
			if (selectedUris == null) {
				// Make sure we dont skip selection immediately after returning from intern app
				selectionState = 0;
				selectedUris = null;				
			}
			Log.v("SelectionFrag", "Resoreed Selection State " + selectionState);
		} else
		{
			// No extras at all means a fresh start in type selection.
			selectionState=0;
			selectedUris=null;
			Log.v("SelectionFrag", "Init Selection State " + selectionState);
		}
		// restoreState ends by reapplying the state, so every resume resets the view visibility
		// and the activity page to match it.
		applySelectionState(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v("SelectionFrag", "onSavedInstance !!!" + selectionState);
		// Saves the same keys that onActivityCreated reads back.
		outState.putInt("SelectionFrag_SelectionState", selectionState);
		outState.putParcelableArrayList("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList", selectedUris);
		outState.putStringArrayList(selectionKey, selectedNames);
		outState.putString("password",password);
	}

	// DND EVENTS
	@Override
	public void onDragDropped(int drag, int drop) {
		// The drag arrow is used only on API 14 and up and only during type selection, the same
		// guard as in onDragStarted.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			if (selectionState==0) {
				arrow.setAnimation(null);
				arrow.setVisibility(View.INVISIBLE);
			}
		Log.v("SelectionFrag", "DragID: " + drag + "  DropID: " + drop);

		// The drag id doubles as the picker request code and reaches startPickerFor through the
		// fade-out animation listener.
		if (drop==getResources().getInteger(R.integer.d_selection))
			fadeOutTypeSelect(drag);
		
		if (drop==getResources().getInteger(R.integer.d_public) || drop==getResources().getInteger(R.integer.d_private)) {
			// Stored before the paywall check so that a successful purchase can resume the same
			// target through onStatus.
			this.pendingDropId = drop;
			// Example: with a threshold of 3, four selected items open the purchase dialog and
			// three go straight to handleTarget.
			if (selectedUris.size() > getResources().getInteger(R.integer.payment_multiselect_threshold))
				paymentHelper.showPaymentDialog(
						getString(R.string.purchase_multiselect_title),
						R.layout.dialog_paywall,
						getString(R.string.payment_pro_version_id),((MainActivity)getActivity()).blobNames);
			else 
				handleTarget(drop);
		}		
	}

	/**
	 * The circle is set INVISIBLE right after the animation starts and fillAfter is off, so it
	 * stays hidden once the fade ends; the listener then opens the picker.
	 */
	private void fadeOutTypeSelect(int drag) {
		Animation fadeTypeSelect = AnimationUtils.loadAnimation(getActivity(), R.anim.typeselect_fade_out);

		Log.v("SelectionFrag", "setTargetSelect() Fragment:" + this.toString());
		fadeTypeSelect.setFillAfter(false);
		fadeTypeSelect.setAnimationListener(new SelectAnimationListener(this, drag));
		circleLayout.startAnimation(fadeTypeSelect);
		circleLayout.setVisibility(View.INVISIBLE);
		Log.v("SelectionFrag", "setTargetSelect( ) " + fadeTypeSelect.toString() );
	}

	@Override
	public void onDragStarted(int id, float x, float y) {
		// Shows the pulsing drag arrow and places it at once through onDragMoved, so it appears
		// already pointing at the touch point.
		if (selectionState==0)
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)	
				if (selectionState==0) {
					arrow.setVisibility(View.VISIBLE);
					arrow.setAnimation(pulsateAnimation);
					onDragMoved(x, y);
				}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Starts a picker activity for the data type represented by the specified request code.
	 * The result is delivered to this fragment with the same request code.
	 * @param reqCode<br>
	 * 				The request code <b>and</b> data type to pick
	 */
	final void startPickerFor(int reqCode)
	{
		// Each branch records the choice in analytics and builds an intent; an unmatched request
		// code still starts a bare Intent.
		Intent getIntent = null;

		if (reqCode == getResources().getInteger(R.integer.image) ) {
			getIntent = new Intent(getActivity().getBaseContext(), ImageSelectActivity.class);
			getIntent.setAction(Intent.ACTION_PICK);
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Type Selection", "Choose", "Image", (long) 1);//$NON-NLS-1$
			getIntent.setType("image/*"); // NON-NLS
		}
		else if (reqCode == getResources().getInteger(R.integer.video) ) {
			getIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Type Selection", "Choose", "Video", (long) 1);//$NON-NLS-1$
			getIntent.setType("video/*"); // NON-NLS
		}
		else if (reqCode == getResources().getInteger(R.integer.text) ) {
			getIntent = new Intent(Intent.ACTION_PICK);
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Type Selection", "Choose", "Message", (long) 1);//$NON-NLS-1$
			getIntent.setType("sytaza/msg");
		}
		else if (reqCode == getResources().getInteger(R.integer.contact) ) {
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Type Selection", "Choose", "Contact", (long) 1);//$NON-NLS-1$
			getIntent = new Intent( getActivity().getBaseContext(),ContactListActivity.class );
		}
		else if (reqCode == getResources().getInteger(R.integer.calendar) ) {
			getIntent = new Intent(Intent.ACTION_PICK);
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Type Selection", "Choose", "Calendar", (long) 1);//$NON-NLS-1$ //NON-NLS
			getIntent.setType("sytaza/calendar"); // NON-NLS
		}
		else if (reqCode == getResources().getInteger(R.integer.musik) ) {
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Type Selection", "Choose", "Music", (long) 1);//$NON-NLS-1$
			getIntent = new Intent( getActivity().getBaseContext(),MusicSelectActivity.class );
			getIntent.setAction(Intent.ACTION_PICK);
		}
		else if (reqCode == getResources().getInteger(R.integer.file) ) {
			getIntent = new Intent(getActivity().getBaseContext(),FileDialog.class);
			getIntent.setAction(Intent.ACTION_PICK);
			// The file picker opens at the external storage root and may return directories.
			getIntent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Type Selection", "Choose", "Files", (long) 1);//$NON-NLS-1$
			getIntent.putExtra("CAN_SELECT_DIR", true);
		}
		else getIntent = new Intent();
		
        startActivityForResult(getIntent, reqCode);	
	}
	
	/**
	 * Entries are MIME types from MimeUtils rather than display names, one per URI; this list is
	 * what buildShout receives alongside the URIs.
	 */
	private void resolveNames()
	{
		//resolve names from uri
		selectedNames = new ArrayList<String>(selectedUris.size());
		for (int i=0;i<selectedUris.size();i++) {
			Uri uri = selectedUris.get(i);
			
			String mimetype=MimeUtils.resolveMimeType(getActivity(),uri);
 			selectedNames.add(mimetype);
		}
	}
	
	/**
	 * Displays a thumbnail depending on the MIME type.
	 * @param uris<br>
	 * 				selected data items
	 */
	private void showThumbnail(ArrayList<Uri> uris) {
		// TODO more user info..
		Log.v("SelectionFrag","MimeType: " +  MimeUtils.getMimeCategory(MimeUtils.resolveMimeType(getActivity(), uris.get(0))));  //$NON-NLS-1$
		
		Bitmap renderedImg = null;
		// Rings up to 96 pixels wide use 96-pixel thumbnails and micro video frames; wider rings,
		// for example 150, use 192 and mini frames.
		if (dataRing.getWidth() <= 96) 
		{
			videoThumbKind = MediaStore.Images.Thumbnails.MICRO_KIND;
			thumbSize = 96;
		}
		else
		{
			thumbSize = 192; // TODO make optimal (like using percentage of ring ?)
			videoThumbKind = MediaStore.Images.Thumbnails.MINI_KIND;	
		}

		// multiselect
		if (uris.size()>1) 
		{
			// Several items always show the generic files icon instead of a per-item preview.
			Log.v("SelectionFrag","Handled Requescode and dataing is visible now");  //$NON-NLS-1$
			//set thumbnail
			dataRing.setThumbNail(R.raw.files);	
		}
		else //single select
		{
			// Category numbers come from MimeUtils.getMimeCategory; values with no case here, such
			// as 7, leave the ring's current thumbnail unchanged.
			switch (MimeUtils.getMimeCategory(MimeUtils.resolveMimeType(getActivity(), uris.get(0))))
			{
			case 0: // video
				// Falls back to the video icon when no frame can be extracted from the file path.
				renderedImg = ThumbnailUtils.createVideoThumbnail(
						AppUtils.getRealPathFromUri(getActivity(),uris.get(0)),
						videoThumbKind);

				if (renderedImg != null)
					dataRing.setThumbNail(renderedImg);	
				else
					dataRing.setThumbNail(R.raw.video);
				break;
			case 1: // image
				// Decoded from the file path at thumbSize by thumbSize; a null result shows the
				// camera icon.
				renderedImg = AppUtils.decodeOrientedBitmap(
						AppUtils.getRealPathFromUri(getActivity(),uris.get(0)),
						thumbSize, thumbSize);
				if (renderedImg != null)
					dataRing.setThumbNail(renderedImg);	
				else
					dataRing.setThumbNail(R.raw.camera);
				break;
			case 2: // message
				dataRing.setThumbNail(R.raw.text);
				break;
			case 3: // calendar
				dataRing.setThumbNail(R.raw.calendar);
				break;
			case 4: // contact
				dataRing.setThumbNail(R.raw.contact);
				break;
			case 5: // music
				dataRing.setThumbNail(R.raw.music);
				break;
			case 6: // file
				dataRing.setThumbNail(R.raw.file);
				break;
			case 8: // contact with photo
				// The stream is closed right after decoding; a missing or undecodable photo falls
				// back to the contact icon.
				InputStream photo = ContactUtils.loadContactPhoto(getActivity(), uris.get(0));
				Bitmap bmp = BitmapFactory.decodeStream(photo);
				try {
					if (photo != null) photo.close();
				} catch (IOException e) {
				}
				if (bmp!=null)
				{
					dataRing.setThumbNail(bmp);
				}
				else
					dataRing.setThumbNail(R.raw.contact);
				break;
			}
			
			// Only the single-select branch sets visibility here; state 1 in applySelectionState
			// shows the ring in both cases.
			dataRing.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Checks for Images that are located on Picasa web but only as low resolution thumbnails.<br/>
	 * The full resolution original is downloaded first after the user presses 'OK'.
	 */
	private void checkPicasaAndProceed()
	{
		// Counts the URIs that AppUtils reports as remote; a single one is enough to show the
		// notice.
		int picasaCount = 0;
		for (Uri uri : selectedUris) {
			if (AppUtils.isRemoteUri(uri))
				picasaCount++;
		}
		if (picasaCount > 0)
		{
			// Cancel clears the selection and backs out, while OK starts the download task over
			// the current list; in this branch the thumbnail and names are left for onNeedsFill.
			AlertDialog.Builder dlgInit = new AlertDialog.Builder(getActivity());
			dlgInit.setTitle(getResources().getString(R.string.dlg_picasanotification_head));

			WebView web = new WebView(getActivity().getApplicationContext());
			web.loadData(getResources().getString(R.string.dlg_picasanotification_body), "text/html", "utf-8"); // NON-NLS
			dlgInit.setView(web);

			dlgInit.setNegativeButton(getActivity().getString(android.R.string.cancel),new CancelClickListener(this));
			dlgInit.setPositiveButton(getActivity().getString(android.R.string.ok),new ConfirmClickListener(this));

			Log.v("Logdate", "test");
			dlgInit.show();
		} else 
		{
			// Selections with only local items get their thumbnail and MIME list at once.
			showThumbnail(selectedUris);	
			resolveNames();
		}
	}
	
	/**
	 * Takes the list, with the remote images downloaded, as the selection once the download is
	 * done.
	 */
	void onNeedsFill(ArrayList<Uri> uris)
	{
		// Replaces the selection before rendering, so later drops send these URIs.
		selectedUris = uris;
		showThumbnail(uris);
		resolveNames();
	}

	private void handleTarget(int dropId) {
		// Any drop id other than public is treated as private.
		if (dropId == getResources().getInteger(R.integer.d_public) )
		{	
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Target Selection", "Where to", "public", (long) 1);
			// Shout type 0 is used here and 1 in startTransfer, matching the public and private
			// analytics labels.
			CommShout shout = AppUtils.buildShout(getActivity(), selectedUris,selectedNames,0);
			
			Intent rxintent = new Intent(getActivity(), RXTXService.class);
			rxintent.putExtra("doTX", new TxRequest(shout,AppUtils.getStorageDirectory(getActivity()),"CoFoRulez",60));
			rxintent.setAction("net.sytaza.rxtx.sytaza.RXTXService");
			getActivity().startService(rxintent);
			// Clears the selection and applies state 0 with animation, then removes the URI and
			// name extras from the intent so the next restoreState cannot bring back the sent
			// items.
			selectedNames=null;
			selectedUris=null;
			selectionState=0;
			applySelectionState(true);
			getActivity().getIntent().putExtra("SelectionFrag_SelectionState", selectionState);
			getActivity().getIntent().removeExtra("Selection/Users/builder/Documents/git/sytaza-android/src/net/sytaza/gui/SelectionFrag.javaFrag_UriList");
			getActivity().getIntent().removeExtra(selectionKey);
			((MainActivity)getActivity()).switchToSav(true);
		}
		else //private sytaza
		{
			AnalyticsTracker.getInstance(getActivity()).trackEvent("Target Selection", "Where to", "private", (long) 1);
			// Started on the activity with request code 2, so the result goes to the host
			// activity's onActivityResult rather than to this fragment.
			Intent lockIntent = new Intent(getActivity().getBaseContext(), LockActivity.class);
			lockIntent.setAction("net.sytaza.ACTION_LOCK_PIN");
			Log.v("SelectionFrag", "  " + lockIntent.toString() );
			getActivity().startActivityForResult(lockIntent, 2);
		}
	}
	
	/**
	 * Builds a private shout from the selected uris and names and starts the RXTXService
	 * to transmit it.
	 * @param password
	 * 			The password protecting the shout
	 */
	public void startTransfer(String password)
	{
		// Does not clear the selection; the state 2 path in applySelectionState does that right
		// after calling it.
		CommShout shout = AppUtils.buildShout(getActivity(), selectedUris,selectedNames,1);
        Log.v("SelectionFrag", "comsjout"+shout.toString() + "   Service ");
        
        Intent rxintent = new Intent(getActivity(), RXTXService.class);
        rxintent.putExtra("doTX", new TxRequest(shout,AppUtils.getStorageDirectory(getActivity()),password,60));
        rxintent.setAction("net.sytaza.rxtx.sytaza.RXTXService");
        getActivity().startService(rxintent);
	}



	@Override
	public void onStatus(int status, String string) {	
		// Codes 0, 1 and 3 continue to the remembered target, 5 shows an error toast and 6 asks
		// the helper to retry; any other code does nothing and the drop is not sent.
		switch(status)
		{
		case 0: //COUPON ACCEPTED
		case 1: //PURCHASED
			Log.d("SelectionFrag", "payment: "+string+" successful");
			handleTarget(pendingDropId);
			break;
		case 3: //ALREADY_PURCHASED
			Log.d("SelectionFrag", "payment: "+string+" already owned");
			handleTarget(pendingDropId);
			break;
		case 5: //NOT_SET
			Log.d("SelectionFrag", "payment: not set!");
			Toast.makeText(getActivity(), R.string.purchase_error, Toast.LENGTH_LONG).show();
			break;
		case 6: //EXCEPTION
			Log.d("SelectionFrag", "payment: "+string+" exception");
			paymentHelper.retryAfterSetup(1);
			break;
		}	
	}
	@SuppressLint("NewApi")
	@Override
	public void onDragMoved(float x, float y) {	
		// The center uses arrowOrigin as left by the previous rotateArrow call.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)	
			if (selectionState==0)
			{
				dropCenter[0] = dragContainer.getWidth()/2+arrowOrigin[0];
				dropCenter[1] = dragContainer.getHeight()/2+arrowOrigin[1];
		        rotateArrow(arrow,x,y, dropCenter[0] ,dropCenter[1]);
			}
	}

		@SuppressLint("NewApi")
		private void rotateArrow(Arrow arrow, float x, float y,int centerX, int centerY) {

			// Refreshes arrowOrigin for the next move; this call's center was already computed
			// from the older value.
			dragContainer.getLocationOnScreen(arrowOrigin);
			// Normalises the touch offset to a unit vector and takes the arctangent of -dx/dy,
			// giving the lean from vertical in radians.
			double dx = x - centerX;
			double dy = y - centerY;
			double hyp = Math.sqrt(dx * dx + dy * dy);
			dy = dy / hyp;
			dx = dx / hyp;
			double ddx = -1 * dx / dy;
			
			double result = Math.atan(ddx);
			
			arrow.setRotation(0);
			arrow.setScaleX(1);
			arrow.setScaleY(1);
			Log.v("ASDSAD", "abc on OnItem MOve press x:"+x+" y:"+y);
			// Example: center (200, 300) and touch (200, 100) give dx 0, dy -1, hyp 200 and result
			// 0, so the arrow moves to (200, 220), two fifths of the way to the touch, with
			// rotation 0 and scale 200/300, about 0.67.
			if (dy <= 0)
			{
				arrow.moveTo(
						(float) (centerX + Math.sin( result) * hyp / 5d *2 ),
						(float) (centerY - Math.cos( result) * hyp / 5d  * 2) );
			}
			else
			{
				arrow.moveTo(
						(float) (centerX - Math.sin( result) * hyp / 5d *2 ),
						(float) (centerY + Math.cos( result) * hyp / 5d  * 2) );
			}
					
			// Below the center (dy > 0) the arrow turns a further 180 degrees; a touch at (200,
			// 500) around the same center puts it at (200, 380) with rotation -180.
			int toDegree = (int) Math.round(result * 180 / Math.PI);
			arrow.setRotation(dy > 0D ? toDegree - 180 : toDegree);
			// Scale is the touch distance over centerY, so a drag as far from the center as the
			// center's y value gives full size.
			arrow.setScaleX((float)(hyp / (double)centerY));
			arrow.setScaleY((float)(hyp /(double)centerY )); //TODO onscreen center
		}
	
}
