package net.sytaza.libhelperactivities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Collect file URIs from the list of currently selected items and send the selection intent.
 */
class FileCollectTask extends AsyncTask<ArrayList<File>, Void, ArrayList<Uri>> {

    final FileDialog dialog;

    FileCollectTask(FileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute()
    {

    }

    /**
     * Collects all files in the selection.
     *
     * @param params (selected files and folders)
     * @return a list containing the URIs of all readable files
     */
    @Override
    protected ArrayList<Uri> doInBackground(ArrayList<File>... params)
    {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File source : params[0]) {
            if (isCancelled()) {
                break;
            }
            // Folders are expanded recursively. Hidden entries are dropped unless showHidden is
            // set.
            collectFiles(source, uris, dialog.showHidden);
        }
        return uris;
    }

    /**
     * Collect all files in the given source folder.
     **/
    private void collectFiles(File f, ArrayList<Uri> uris, boolean showHidden)
    {
        if(!f.getName().startsWith(".") || showHidden)
        {
            Log.v("FileDialog","Add " + f.toString());
            if(!f.isFile())
            {
                // listFiles returns null for a folder that cannot be listed, and such a folder adds
                // nothing.
                final File[] files = f.listFiles();
                if(files == null) return;
                Log.v("FileDialog","Add more " + files.toString());
                for(File file : files)
                {
                    if(isCancelled())
                    {
                        break;
                    }
                    if(file.canRead()) collectFiles(file, uris, showHidden);
                }

            }
            else
            {
                if(f.canRead()) uris.add(Uri.fromFile(f));
            }
        }
    }


    @Override
    protected void onPostExecute(ArrayList<Uri> uris)
    {
        if(uris.size() != 0)
        {
            for (Uri uri : uris) {
                Log.v("FileDialog", uri.toString());
            }
            // Pick intents return the list as EXTRA_STREAM and finish. Other intents pass it to
            // onFilesSelected.
            if (Intent.ACTION_PICK.equals(dialog.getIntent().getAction())||Intent.ACTION_PICK_ACTIVITY.equals(dialog.getIntent().getAction())) {
                Intent resultIntent = dialog.getIntent();
                resultIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                resultIntent.putExtra("BOOM", true);
                dialog.setResult(Activity.RESULT_OK, resultIntent);
                dialog.finish();
            } else {
                dialog.onFilesSelected(uris);

                dialog.dialog.dismiss();
            }
        }
        else
        {
            // An empty result, such as only empty folders, shows an error instead of a result.
            dialog.dialog.dismiss();
            dialog.showNoFileSelectedDialog();
        }
    }

    /**
     * Finishing here goes through onDestroyActionMode. backKeyPressed is not set here, so that
     * callback calls loadSelectedFiles again.
     */
    protected void onCancelled()
    {
        Log.v("FileDialog", "CAnceld");
        dialog.fileAdapter.clearSelection();
        dialog.actionMode.finish();
    }
}
