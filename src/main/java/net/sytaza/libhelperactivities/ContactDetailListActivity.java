/*
 * Shows one contact's details as a selectable list. onCreate reads the contact URI from the
 * "contactUri" extra, looks the contact up by the URI's last path segment, shows its photo and
 * display name, then queries phones, emails, the note, postal address fields, instant messenger
 * and organization, passing each value through addDetail. addDetail drops blank values and
 * repeated name/value pairs, keeping detailRows and detailItems in step, and the collected items
 * back a SelectableItemAdapter. If no contact matches, no list adapter is set and only the cancel
 * button is wired.
 */
package net.sytaza.libhelperactivities;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytaza.identity.ContactUtils;
import net.sytaza.selectlist.ListItem;
import net.sytaza.selectlist.SelectableItemAdapter;

public class ContactDetailListActivity extends ListActivity {

	private static final String LOG_TAG = ContactDetailListActivity.class
			.getSimpleName();
	private Uri ContactUri;
	/**
	 * Name/value maps used to detect duplicates and for logging; each entry matches the ListItem
	 * added to detailItems at the same moment.
	 */
	private ArrayList<Map<String, String>> detailRows = new ArrayList<Map<String, String>>();

	private List<ListItem> detailItems = new ArrayList<ListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.act_contact_details);

		// Aktuelle Kontakt-URI
		String streamURI = getIntent().getStringExtra("contactUri");
		ContactUri = Uri.parse(streamURI);
		Log.d(LOG_TAG, "Got URI " + ContactUri.toString());

		// For a URI ending in /contacts/42 the id is "42".
		String id = ContactUri.getLastPathSegment();

		ContentResolver cr = getContentResolver();
		// von dem entsprechenden Kontakt auslesen
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts._ID + "=?", new String[] { id }, null);

		// Wenn eine oder mehrere Rohdaten gefunden wurden
		if (cursor.moveToFirst()) {

			// Aktuelle Kontakt-ID
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));

			// Thumb ID
			ImageView imgView = (ImageView) findViewById(IdRes.imgThumb);
			// The stream is closed right after decoding, and the null check lets a contact without
			// a photo pass through.
			InputStream input = ContactUtils.loadContactPhoto(this, ContactUri);
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			try {
				if (input != null) input.close();
			} catch (IOException e) {
			}
			// Without a decoded photo the image view is removed from the layout instead of being
			// left empty.
			if (bitmap != null) {
				imgView.setImageBitmap(bitmap);
			} else {
				imgView.setVisibility(View.GONE);
			}

			// Namen auslesen
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			Log.v(LOG_TAG, "display_name " + name);

			TextView txtView = (TextView) findViewById(IdRes.textView1);
			txtView.setText(name);

			// Wenn Telefonnummer angegeben ist..
			if (Integer
					.parseInt(cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

				// ..Nummern auslesen
				Cursor pCur = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] { contactId }, null);

				// Durchlauf in moveToNext solange bis alle Nummern ausgelesen
				// sind
				while (pCur.moveToNext()) {

					// Telefonnummer auslesen
					String phone = pCur
							.getString(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					// Telefonnummer-ID auslesen
					int phoneID = pCur
							.getInt(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					// Telefonnummer-Label auslesen
					String label = pCur
							.getString(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

					// getTypeLabel maps the numeric type to a localized name and uses the custom
					// label for the custom type.
					CharSequence phoneType = ContactsContract.CommonDataKinds.Phone
							.getTypeLabel(getResources(), phoneID, label);

					// Two phone rows with the same type name and number collapse into one list
					// item through addDetail's duplicate check.
					addDetail(phoneType.toString(), phone, getResources()
							.getDrawable(
									android.R.drawable.ic_menu_call));

				}
				pCur.close();
			}

			// Emails are queried for every found contact, unlike phones, which depend on
			// HAS_PHONE_NUMBER being above zero.
			Cursor cur = cr
					.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = ?", new String[] { contactId }, null);

			while (cur.moveToNext()) {
				String email = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

				// Email-ID auslesen
				int phoneID = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

				// Email-Label auslesen
				String label = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));

				CharSequence emailType = ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(),
						phoneID, label);

				addDetail(emailType.toString(), email, getResources()
						.getDrawable(
								android.R.drawable.ic_dialog_email));

			}
			cur.close();

			// GET NOTE
			String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND "
					+ ContactsContract.Data.MIMETYPE + " = ?";
			String[] noteWhereParams = new String[] {
					contactId,
					ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
			Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
					noteWhere, noteWhereParams, null);

			// Only the first note row is shown.
			if (noteCur.moveToFirst()) {
				String note = noteCur.getString(noteCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
				addDetail("Notes", note, getResources().getDrawable(
						android.R.drawable.ic_menu_edit));
				Log.v(LOG_TAG, "data1  " + note);
			}
			noteCur.close();

			// GET POSTAL ADDRESSES
			String postalWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ?";
			String[] postalWhereParams = new String[] {
					contactId,
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
			Cursor postalCur = cr.query(ContactsContract.Data.CONTENT_URI,
					null, postalWhere, postalWhereParams, null);

			while (postalCur.moveToNext()) {
				Drawable icon = getResources().getDrawable(android.R.drawable.ic_dialog_map);
				// Each address yields up to six rows sharing one icon; empty fields are skipped,
				// and a second address in the same city adds no second City row because the
				// name/value pair repeats.
				addDetail("Postbox", postalCur
						.getString(postalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)), icon);
				addDetail("Street", postalCur
						.getString(postalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)), icon);
				addDetail("City", postalCur
						.getString(postalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)), icon);
				addDetail("Region", postalCur
						.getString(postalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)), icon);
				addDetail("Postcode", postalCur
						.getString(postalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)), icon);
				addDetail("Country", postalCur
						.getString(postalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)), icon);
			}
			postalCur.close();

			// GET INSTANT MESSENGERS
			String imWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ?";
			String[] imWhereParams = new String[] {
					contactId,
					ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
			Cursor imCur = cr.query(ContactsContract.Data.CONTENT_URI,
					null, imWhere, imWhereParams, null);
			// Only the first IM row is used, labeled with its raw TYPE value read as text.
			if (imCur.moveToFirst()) {
				String imName = imCur
						.getString(imCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
				String imType = imCur
						.getString(imCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
				addDetail(imType, imName, getResources()
						.getDrawable(android.R.drawable.ic_menu_view));
			}
			imCur.close();

			// Organisationen
			String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND "
					+ ContactsContract.Data.MIMETYPE + " = ?";
			String[] orgWhereParams = new String[] { contactId,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
			Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null,
					orgWhere, orgWhereParams, null);
			if (orgCur.moveToFirst()) {
				String orgName = orgCur
						.getString(orgCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
				String title = orgCur.getString(orgCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
				// The company becomes the label and the job title the value, so an organization
				// without a title is dropped by addDetail.
				addDetail(orgName, title, getResources()
						.getDrawable(android.R.drawable.ic_menu_compass));
			}
			orgCur.close();

			Log.v(LOG_TAG, detailRows.toString());

			// The contact cursor is closed here in the found branch, and below otherwise.
			cursor.close();

			// Setz neuen List Adapter
			ListAdapter adapter = new SelectableItemAdapter(this, detailItems);
			// The adapter is built after all queries so it holds the complete detail list.
			setListAdapter(adapter);
		} else {
			cursor.close();
		}

		// Callback für Cancel
		Button cancelButton = (Button) findViewById(IdRes.buttonCancel);
		// Wired in both branches, so the screen can be left even when no contact was found.
		cancelButton.setOnClickListener(new ContactCancelClickListener(this));
		Button okButton = (Button) findViewById(IdRes.buttonOK);
	}

	private ListItem createDetailItem(String name, String value, Drawable icon) {
		return new ListItem(name, value, icon);
	}



	/**
	 * Appends one detail row unless the value is null or only whitespace or the same name/value
	 * pair is already present; HashMap equality compares entries, so contains finds an equal pair
	 * in a different map instance.
	 */
	private void addDetail(String name, String val, Drawable icon) {
		if (val == null || val.trim().length() == 0) {
			return;
		}

		HashMap<String, String> detail = new HashMap<String, String>();
		detail.put("name", name);
		detail.put("purpose", val);

		if (!detailRows.contains(detail)) {
			detailRows.add(detail);
			detailItems.add(createDetailItem(name, val, icon));
			Log.v(LOG_TAG, name + "  " + val);
		}
	}


}
