/*
 * Renders one file attachment of a shout as a row whose look depends on the entry type and the
 * file's MIME category. After inflation, findViews must run before bindEntry. bindEntry stores the
 * entry, blob and shout, aligns the content by entry type and calls updateState. updateBlob later
 * swaps in a new blob and runs updateState again to refresh progress. updateState shows transfer
 * progress, or, when the file exists, loads an image, shows file text or parses a calendar event
 * XML file into the event fields, and attaches the open listener.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sytaza.database.ShoutEntry;
import net.sytaza.identity.MimeUtils;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAV_Entry_Blob extends RelativeLayout {

	static final String TAG = SAV_Entry_Blob.class.getSimpleName();
	private ImageView background, image;
	private TextView filenameText, eventLocation, eventTime, eventDate;
	private FrameLayout content;
	private ViewFlipper typeFlipper;
	private TextView text, eventTitle, eventDescription;
	private LinearLayout mainLayout;
	private ProgressBar progressBar;
	private CommShout shout;
	private ShoutEntry entry;
	/**
	 * Blob currently shown; updateBlob replaces it without rebinding the entry.
	 */
	CommShoutBlob blob;
	/**
	 * MIME category from MimeUtils. bindEntry uses it directly as the ViewFlipper child index, and
	 * updateState switches on it.
	 */
	int type;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public SAV_Entry_Blob(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SAV_Entry_Blob(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

	/**
	 * Must run before bindEntry or updateState, since both dereference these fields. The event
	 * fields are looked up inside mainLayout, the calendar event panel.
	 */
	public void findViews() {
		background = (ImageView) findViewById(R.id.sav_blob_bg);
		filenameText = (TextView) findViewById(R.id.sav_blob_filename);
		image = (ImageView) findViewById(R.id.sav_blob_image);
		progressBar = (ProgressBar) findViewById(R.id.sav_blob_progressBar);
		typeFlipper = (ViewFlipper) findViewById(R.id.sav_blob_typeflipper);
		content = (FrameLayout) findViewById(R.id.sav_blob_content);
		text = (TextView) findViewById(R.id.sav_blob_text);
		
		mainLayout = (LinearLayout) findViewById(R.id.eventpicker_mainlayout);
		mainLayout.setBackgroundResource(R.drawable.sav_eventbg);

		eventTitle = (TextView) mainLayout.findViewById(R.id.eventpicker_title);
		eventTime = (TextView) mainLayout.findViewById(R.id.eventpicker_time);
		eventDate = (TextView) mainLayout.findViewById(R.id.eventpicker_date);
		eventDescription = (TextView) mainLayout.findViewById(R.id.eventpicker_description);
		eventLocation = (TextView) mainLayout.findViewById(R.id.eventpicker_location);
	}

	public void bindEntry(ShoutEntry entry, CommShoutBlob blob, CommShout shout,
			int blobWidth, boolean addPadding) {
		this.entry = entry;
		this.blob = blob;
		this.shout = shout;

		this.type = MimeUtils.getMimeCategory(blob.getMimeType());

		Log.v(TAG, "ShoutType: " + blob.getMimeType() + " Int:  "
				+ MimeUtils.getMimeCategory(blob.getMimeType()));

		// Copies the content's current layout params so that only the horizontal alignment rule
		// changes.
		RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(
				content.getLayoutParams());
		// Entry type 0 aligns left, 1 aligns right and 2 to 5 centre. Type 6 hides the whole view
		// and returns before padding, flipper or state are touched. Any other value keeps the
		// copied params with no new rule.
		switch (entry.entryType) {
		case 0:
			relparams.addRule(ALIGN_PARENT_LEFT);
			break;
		case 1:
			relparams.addRule(ALIGN_PARENT_RIGHT);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			relparams.addRule(CENTER_HORIZONTAL);
			break;
		case 6:
			setVisibility(View.GONE);
			return;

		default:
			break;
		}
		if (addPadding) {
			int paddingBottom = getResources().getDimensionPixelSize(
					R.dimen.sav_entry_padding);
			content.setPadding(0, 0, 0, paddingBottom);
		} else {
			content.setPadding(0, 0, 0, 0);
		}
		content.setLayoutParams(relparams);
		// The category doubles as the flipper page, so category 2 shows child 2; updateState may
		// override this with pages 7, 8 or 9.
		typeFlipper.setDisplayedChild(type);
		// Shows only the last path segment, e.g. /sdcard/x/photo.jpg gives photo.jpg. A name
		// without a slash is kept whole, because lastIndexOf returns -1 and the substring then
		// starts at 0.
		filenameText.setText(blob.getFileName().substring(
				blob.getFileName().lastIndexOf("/") + 1));
		// Clears listeners left from an earlier binding; updateState attaches them again only when
		// the file exists.
		image.setOnClickListener(null);
		background.setOnClickListener(null);
		updateState(entry.entryType);
	}

	/**
	 * Resets the views to a neutral state, then chooses by entry type. Type 4 with an unfinished
	 * transfer shows the progress bar. Types 0, 1, 3 and 5, and a type 4 whose transfer has
	 * finished, show the file content. Any other type keeps the reset state.
	 */
	private void updateState(int entryType) {
		mainLayout.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		typeFlipper.setVisibility(View.VISIBLE);
		filenameText.setVisibility(View.VISIBLE);
		image.setImageDrawable(null);
		text.setText("");
		switch (entryType) {
		case 4:
			// while the transfer is running show its progress, otherwise fall through and show the content
			if (blob.getFileSize() > blob.getTransferred()) {
				BigDecimal fsize = new BigDecimal(blob.getFileSize());
				BigDecimal transfered = new BigDecimal(blob.getTransferred());

				// Progress is transferred / (fileSize / max). For example, fileSize 2,000,000 and
				// max 100 give a divisor of 20000.000000000, so 500,000 transferred yields 25.00,
				// which is 25.
				int progress = 0;
				try {
					progress = transfered.divide(
							fsize.divide(new BigDecimal(progressBar.getMax()),
									9, RoundingMode.HALF_UP), 2,
							RoundingMode.HALF_UP).intValue();
				} catch (ArithmeticException e) {
					// An ArithmeticException, such as division by zero when the bar's max is 0,
					// falls back to 0 %.
					progress = 0;
				}

				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
				image.setVisibility(View.INVISIBLE);
				break;
			}
		// Reached directly for these types, and by fall-through from a type 4 whose transfer is
		// complete.
		case 0:
		case 1:
		case 3:
		case 5:
			progressBar.setVisibility(View.GONE);
			// Missing file: shows flipper page 9 with a not-found label and returns early, so no
			// click listener is attached.
			if (!new File(blob.getFileName()).exists()) {
				typeFlipper.setDisplayedChild(9);
				filenameText.setText(R.string.sav_entryblob_filenotfound);
				image.setVisibility(View.GONE);
				background.setVisibility(View.VISIBLE);
				filenameText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				return;
			}
			image.setClickable(true);

			// One listener is shared by the image, background and event panel, so tapping any of
			// them opens the blob.
			OnClickListener l = createClickListener();
			image.setOnClickListener(l);
			background.setOnClickListener(l);
			mainLayout.setOnClickListener(l);
			// Content by MIME category: 0 loads the image with a listener, 1 loads it without one
			// and hides the background, 4 to 6 show only the icon and filename, 8 hides
			// everything, 2 reads the file as text, and 3 parses a calendar event.
			switch (type) {
			case 0:
				Log.v(TAG, "Start Loading  Image...");
				imageLoader
						.displayImage("file://" + blob.getFileName(), image,
								new BlobImageListener(this));
				typeFlipper.setDisplayedChild(7);
				image.setVisibility(View.VISIBLE);
				filenameText.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				text.setVisibility(View.INVISIBLE);
				break;
			case 1:
				imageLoader.displayImage("file://" + blob.getFileName(), image);

				background.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				filenameText.setVisibility(View.GONE);
				typeFlipper.setDisplayedChild(8);
				progressBar.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				break;
			case 4:
			case 5:
			case 6:
				background.setVisibility(View.VISIBLE);
				typeFlipper.setVisibility(View.VISIBLE);
				image.setImageDrawable(null);
				image.setVisibility(View.GONE);
				filenameText.setVisibility(View.VISIBLE);
				text.setVisibility(View.INVISIBLE);
				text.setText("");
				break;
			case 8:
				typeFlipper.setVisibility(View.GONE);
				background.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				filenameText.setVisibility(View.GONE);
				text.setVisibility(View.GONE);

				requestLayout();
				break;
			case 2:
				typeFlipper.setVisibility(View.GONE);
				background.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				filenameText.setVisibility(View.GONE);
				try {
					// The whole file is read into the text view; a read failure shows the
					// not-found string instead.
					text.setText(AppUtils.readFile(new File(blob.getFileName())));
				
				} catch (IOException e) {
					text.setText(R.string.csb_message_not_found);
					e.printStackTrace();
				}
				text.setVisibility(View.VISIBLE);
				break;
				
			case 3:
				// The event fields are cleared first, so values from an earlier binding don't
				// remain if parsing fails partway.
				mainLayout.setVisibility(View.VISIBLE);
				eventDate.setText("");
				eventTime.setText("");
				eventTitle.setText("");
				eventLocation.setText("");
				eventDescription.setText("");
				try {
					File fXmlFile = new File(blob.getFileName());
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory
							.newInstance();
					try {
						// refuse DOCTYPE declarations so a received file cannot pull in external entities
						dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// the parser does not support this feature
					}
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					// Parse errors, missing elements (which throw NullPointerException) and
					// malformed numbers all reach the final catch. Whatever fields were filled up
					// to that point are kept.
					Document doc = dBuilder.parse(fXmlFile);

					// Event Daten
					doc.getDocumentElement().normalize();
					System.out.println("Root element "
							+ doc.getDocumentElement().getNodeName());

					// Each Event element overwrites the same fields, so with several events the
					// last one wins.
					NodeList nList = doc.getElementsByTagName("Event");
					text.setVisibility(View.GONE);
					typeFlipper.setVisibility(View.GONE);
					filenameText.setVisibility(View.GONE);
					image.setVisibility(View.GONE);
					background.setVisibility(View.GONE);
					for (int temp = 0; temp < nList.getLength(); temp++) {
						Node nNode = nList.item(temp);
						if (nNode.getNodeType() == Node.ELEMENT_NODE) {

							Element eElement = (Element) nNode;

							// dtstart and dtend hold numeric text parsed as long. The time field
							// ends up as the start time, " - ", then the end time.
							long dtStart = Long.parseLong(eElement
									.getElementsByTagName("dtstart").item(0)
									.getChildNodes().item(0).getNodeValue());
							eventDate.setText(AppUtils.formatDate(dtStart));
							eventTime.setText(AppUtils.formatTime(dtStart));
							long dtEnd = Long
									.parseLong(eElement
											.getElementsByTagName("dtend")
											.item(0).getChildNodes().item(0)
											.getNodeValue());
							eventTime.setText(eventTime.getText() + " - "
													+ AppUtils.formatTime(dtEnd));
							eventTitle
									.setText(((Element) eElement
											.getElementsByTagName("title").item(0))
											.getChildNodes().item(0).getNodeValue());

							NodeList location = ((Element) eElement
									.getElementsByTagName("eventLocation").item(
											0)).getChildNodes();
							// An empty eventLocation element has no child node, so the length
							// check avoids a null item. Blank or missing text hides the location
							// row.
							String locationString = "";
							if (location.getLength() != 0)
							{	
								locationString = location.item(0).getNodeValue();
							}
							if (locationString == null
									|| locationString.trim().length() == 0) {
								eventLocation.setVisibility(View.GONE);
							} else {
								eventLocation.setVisibility(View.VISIBLE);
								eventLocation.setText(locationString.toUpperCase(Locale.getDefault()));
								
							}
							// The description follows the same rule: empty or blank text hides it.
							NodeList description = ((Element) eElement
									.getElementsByTagName("description").item(0))
									.getChildNodes();
							String descString = "";
							if(description.getLength() != 0)
							{
								descString  = description.item(0).getNodeValue();
							}
							if (descString == null
									|| descString.trim().length() == 0) {
								eventDescription.setVisibility(View.GONE);
							} else {
								eventDescription.setVisibility(View.VISIBLE);
								eventDescription.setText(descString);
							}
							// allDay is required, and its absence throws into the catch. A value
							// of 1, in any case, replaces the time range with the all-day label.
							String allDay =  eElement.getElementsByTagName("allDay")
								.item(0).getChildNodes()
								.item(0)
								.getNodeValue();
							if(allDay.equalsIgnoreCase("1"))
								eventTime.setText(R.string.sav_calendar_allDay);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Creates a new BlobOpenListener bound to this view each time updateState attaches listeners.
	 */
	private OnClickListener createClickListener() {
		return new BlobOpenListener(this);
	}

	/**
	 * Replaces the blob and redraws for the given entry type. Alignment, padding and filename are
	 * not redone, and type stays the category computed in bindEntry.
	 */
	public void updateBlob(CommShoutBlob blob, int entryType) {
		this.blob = blob;
		updateState(entryType);

	}
}
