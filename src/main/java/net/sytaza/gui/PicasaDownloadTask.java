/*
 * Replaces the first remote image URI in a selection with a local PNG copy, then hands the list
 * back to the SelectionFragment. onPreExecute shows a cancellable progress dialog whose negative
 * button sets the shared cancelled flag. doInBackground streams the image into a temp file,
 * checking that flag between chunks, then decodes it and writes it out as a PNG. onPostExecute
 * then either backs out of the screen or passes the updated list on.
 */
package net.sytaza.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;

class PicasaDownloadTask extends AsyncTask<Context, Integer, Void> {

	final SelectionFragment fragment;
	private ArrayList<Uri> uris;
	/**
	 * Written on the UI thread by DownloadCancelClickListener and read on the worker thread, hence
	 * atomic; onPreExecute resets it to false before each run.
	 */
	AtomicBoolean cancelled = new AtomicBoolean();
	private ProgressDialog progressDialog;

	public PicasaDownloadTask(SelectionFragment selectionFragment,
			ArrayList uriList) {
		super();
		this.fragment = selectionFragment;
		// The list is kept by reference, so the entry replaced in doInBackground is the one
		// onNeedsFill later receives.
		this.uris = uriList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		cancelled.set(false);
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setTitle(fragment.getResources().getString(
				R.string.dlg_picasadownload_head));
		progressDialog.setMessage(fragment.getResources().getString(
				R.string.dlg_picasadownload_body));
		progressDialog.setCancelable(true);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment
				.getActivity().getString(android.R.string.cancel),
				new DownloadCancelClickListener(this));
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Context... params) {
		for (Uri uri : this.uris) {
			Log.d("SelectionFrag", "first uri" + uri.toString());
			// Local URIs need no download and are passed over unchanged.
			if (!AppUtils.isRemoteUri(uri)) {
				continue;
			}
			// The index is taken before the URI may be rewritten below, so the local copy lands in
			// the original entry's slot; with duplicate URIs, indexOf gives the first equal one.
			int index = uris.indexOf(uri);

			if (uri.toString().startsWith("content://com.android.gallery3d.provider")) {
				uri = Uri.parse(uri.toString().replace("com.android.gallery3d",
						"com.google.android.gallery3d"));
			}
			if (uri != null && uri.toString().length() > 0) {
				try {
					InputStream in = null;
					// These gallery provider URIs are read through the ContentResolver; any other
					// remote URI is opened as a plain URL stream.
					if (uri.toString().startsWith(
							"content://com.google.android.gallery3d")
							|| uri.toString().startsWith(
									"content://com.sec.android.gallery3d")) {
						in = fragment.getActivity().getContentResolver()
								.openInputStream(uri);
					} else {

						// Just download the file normally
						in = new URL(uri.toString()).openStream();
					}
					File myTempFile = AppUtils.createTempFile(
							fragment.getActivity(), "download"
									+ System.currentTimeMillis(), ".tmp");
					FileOutputStream os;
					// If the temp file cannot be opened, the input stream is closed first and the
					// exception goes on to the outer catch, which logs it.
					try {
						os = new FileOutputStream(myTempFile);
					} catch (Exception openFailed) {
						in.close();
						throw openFailed;
					}
					try {
						byte[] buffer = new byte[64];
						int length = 0;

						while ((length = (in.read(buffer))) != -1) {
							// The flag is checked after each read, so at most one 64-byte chunk is
							// read but not written once the user cancels.
							if (cancelled.get()) {
								break;
							}
							os.write(buffer, 0, length);
						}
						os.flush();
					} catch (Exception handle) {
						handle.printStackTrace();
					} finally {
						try {
							os.close();
						} catch (Exception contemplatedReturn) {
							contemplatedReturn.printStackTrace();
						}
					}
					in.close();
					// A cancelled download leaves a partial temp file, which is removed and no PNG
					// is made.
					if (myTempFile != null && cancelled.get()) {
						myTempFile.delete();
					}
					if (!cancelled.get()) {
						InputStream awesomeStream = new FileInputStream(
								myTempFile);

						Bitmap inputBitmap = BitmapFactory
								.decodeStream(awesomeStream);
						awesomeStream.close();
						myTempFile.delete();
						// The PNG is named after the last path segment: a path "/photos/12345"
						// yields "picasa_12345.png" in the storage directory.
						String[] stringArray = uri.getPath().split("/");
						File toSend = new File(AppUtils
								.getStorageDirectory(fragment.getActivity())
								+ "/picasa_"
								+ stringArray[stringArray.length - 1] + ".png");

						FileOutputStream stream;
						stream = new FileOutputStream(toSend);
						try {
							inputBitmap.compress(Bitmap.CompressFormat.PNG, 100,
									stream);
						} finally {
							stream.close();
						}
						inputBitmap.recycle();

						Uri saveUri = Uri.fromFile(toSend);
						// the local copy takes the remote image's place in the selection
						uris.set(index, saveUri);

					}

					// Returning here means at most one remote URI is handled per run, cancelled or
					// not.
					return null;
				} catch (Exception exceptionAWESOME) {
					Log.d("SelectionFrag", "InputStream Exception: "
							+ exceptionAWESOME.getMessage());
					exceptionAWESOME.printStackTrace();

				}
			}
			// Reached after an exception or an empty URI; it also ends the loop, so later URIs are
			// not tried.
			break;

		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Void param) {
		// If cancelled, the screen is left through the back action. Otherwise the URIs, with the
		// downloaded image in place of the remote one, are passed on to the fragment.
		if (cancelled.get()) {
			progressDialog.dismiss();
			fragment.getActivity().onBackPressed();
		} else {
			fragment.onNeedsFill(uris);
			progressDialog.dismiss();
		}

	}
}
