/*
 * Lists a directory on a background thread and hands the result to the adapter on the UI thread,
 * telling the adapter's listener when loading starts and ends. Names starting with a dot are
 * dropped unless the adapter shows hidden files. Folders come first and then the other entries,
 * each group sorted by name through a TreeMap.
 */
package net.sytaza.libhelperactivities;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Asynchronously loads the file list.
 */
class FileListLoader extends AsyncTask<File, Void, ArrayList<File>>
{

    final FileBrowserAdapter adapter;

    FileListLoader(FileBrowserAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute()
    {
        Log.v("FileBrowserAdapter", "StartLoading");
    	if(adapter.listener != null)
    		adapter.listener.onLoadStarted();
    }

    /**
     * Lists all files and directories for the given directory.
     *
     * @param params (current directory)
     * @return a list of all files and directories
     */
    @Override
    protected ArrayList<File> doInBackground(File... params)
    {
        ArrayList<File> result = new ArrayList<File>();
        // listFiles returns null for a missing or unlistable folder, and the result is then an
        // empty list.
        File[] files = params[0].listFiles();
        TreeMap<String, File> directories = new TreeMap<String, File>();
        TreeMap<String, File> entries = new TreeMap<String, File>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (adapter.showHidden || !files[i].getName().startsWith(".")) {
                    if (files[i].isDirectory()) {
                        directories.put(files[i].getName(), files[i]);
                    } else {
                        entries.put(files[i].getName(), files[i]);
                    }
                }
            }
        }
        // tailMap("") covers every key, since the empty string sorts first; String.compareTo
        // orders by character code, so "B" comes before "a".
        result.addAll(directories.tailMap("").values());
        result.addAll(entries.tailMap("").values());

        return result;
    }

    /**
     * Sets the new files.
     */
    @Override
    protected void onPostExecute(ArrayList<File> result)
    {
        // Runs on the UI thread: the list is replaced first, then the listener is told, then the
        // rows refresh.
        adapter.files = result;
        if(adapter.listener != null)
        	adapter.listener.onLoadFinished();
        adapter.notifyDataSetChanged();

    }
}
