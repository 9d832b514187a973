/*
 * Opens a blob's file in another app when its view is tapped, by firing an ACTION_VIEW intent for
 * a file Uri built from the blob's file name. The two branches differ only in the MIME type. If no
 * activity can handle the intent, an alert explains this and is closed through
 * OpenFailDialogListener.
 */
package net.sytaza.sav;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;

import net.sytaza.sytaza.R;

class BlobOpenListener implements View.OnClickListener {
    final SAV_Entry_Blob blob;

    BlobOpenListener(SAV_Entry_Blob bl) {
        blob = bl;
    }
    @Override
    public void onClick(View v) {
        // blob.type picks the MIME type: 4 forces the vCard type, and every other value uses the
        // MIME type stored on the blob.
        switch (blob.type) {
            // vCard
            case 4:

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // Uri.fromFile gives a file Uri for that path; the blob's stored MIME type is
                // ignored in this branch.
                intent.setDataAndType(Uri.fromFile(new File(blob.blob.getFileName())), "text/x-vcard");
                // As in the default branch, an alert is shown when no app handles vCards.
                try {
                    blob.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ne) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(blob.getContext());
                    ab.setTitle(blob.getResources().getString(R.string.sav_entryblob_activity_notfound_title));
                    ab.setIcon(android.R.drawable.ic_dialog_alert);
                    ab.setMessage(R.string.sav_entryblob_activity_notfound);
                    ab.setCancelable(true);
                    // The button only cancels the dialog; nothing is retried and no other app is
                    // tried.
                    ab.setNegativeButton("Ok", new OpenFailDialogListener(this));
                    ab.show();
                }
                break;


            default:
                Log.v(SAV_Entry_Blob.TAG, "Try to open something for " + blob.blob.getMimeType() + " " + blob.blob.getFileName());


                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The stored MIME type decides which apps Android offers, and a type that no app
                // claims ends in the catch below.
                intent.setDataAndType(Uri.fromFile(new File(blob.blob.getFileName())), blob.blob.getMimeType());

                try {
                    blob.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ne) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(blob.getContext());
                    ab.setTitle(blob.getResources().getString(R.string.sav_entryblob_activity_notfound_title));
                    ab.setIcon(android.R.drawable.ic_dialog_alert);
                    ab.setMessage(R.string.sav_entryblob_activity_notfound);
                    ab.setCancelable(true);
                    ab.setNegativeButton("Ok", new OpenFailDialogListener(this));
                    ab.show();
                }



        }

    }
}
