/*
 * Lets the user browse the file system from the START_PATH extra or the root, showing the current
 * folder in a grid fed by FileBrowserAdapter and a horizontal bar holding one button per folder
 * level. The adapter reports directory loads back through onLoadStarted and onLoadFinished, which
 * swap the loading view and the grid. A menu action toggles a multi-selection mode run by a
 * support action mode, and selected files are collected by FileCollectTask behind a non-cancelable
 * progress dialog. Folder, selection and scroll position are saved across recreation and rebuilt
 * in onCreate, and the back key walks up folders until the start or root folder, then leaves.
 */
package net.sytaza.libhelperactivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Create Dialog for selecting various types of media.
 */
public class FileDialog extends ActionBarActivity implements
        FileAdapterListener {

    LinearLayout pathLayout;
    HorizontalScrollView pathScroll;
    GridView gridView;
    FileBrowserAdapter fileAdapter;
    File pickedFile;
    ActionMode actionMode;
    AsyncTask<ArrayList<File>, Void, ArrayList<Uri>> loadTask;
    private String startPath;
    private View loadingView;
    /**
     * Holds whichever of the preparing or no-file dialogs was shown last.
     */
    AlertDialog dialog;

    boolean showHidden = false;
    private String rootPath = "/";

    private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();

    /**
     * backKeyPressed is written by dispatchKeyEvent and by toggleSelectionMode; actionModeActive
     * is saved with the instance state.
     */
    boolean selectionMode = false;
    boolean actionModeActive = false;
    boolean backKeyPressed = false;
    boolean hasLoaded = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onCreate: FOLDER rebuilds the folder and path bar,
        // SELECTION the selected paths and POSITION the first visible cell.
        outState.putString("FOLDER",
                fileAdapter.getCurrentDir().getAbsolutePath());
        outState.putStringArrayList("SELECTION", fileAdapter
                .getSelectedPaths());
        outState.putInt("POSITION", gridView.getFirstVisiblePosition());
        outState.putBoolean("ACTIONMODE", actionModeActive);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set first so that leaving without a later result reports cancellation along with the
        // starting intent.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(LayoutRes.file_dialog_main);
        loadingView = findViewById(IdRes.filebrowser_loadingdirview);
        gridView = (GridView) findViewById(IdRes.list);
        pathScroll = (HorizontalScrollView) findViewById(IdRes.pathscroll);
        pathLayout = (LinearLayout) findViewById(IdRes.pathlayout);
        startPath = getIntent().getStringExtra("START_PATH");
        // Without START_PATH the browser starts at "/", where back leaves at once.
        startPath = (startPath != null) ?
                startPath : rootPath;


        String relPathFromRoot;

        if (savedInstanceState != null) {
            Log.v("FileDialog", "saved Folder :" + savedInstanceState.getString("FOLDER"));
            relPathFromRoot = savedInstanceState.getString("FOLDER");
        }
        else {
            relPathFromRoot = startPath;
        }

        // The root button comes first and the loop adds one per segment: for "/sdcard/DCIM" split
        // gives "", "sdcard" and "DCIM", the empty piece is skipped, buttons for /sdcard and
        // /sdcard/DCIM follow, and buildPath ends as /sdcard/DCIM.
        addPathButton("/");

        // one path button per folder on the way to the current folder
        String buildPath = "";
        for (String button : relPathFromRoot.split("/"))
        {
            if (!button.equals("")) {
                buildPath += "/" + button;
                addPathButton(buildPath);
            }
        }


        // The adapter opens the folder rebuilt from the segments, so the path bar and the grid
        // start out in agreement.
        fileAdapter = new FileBrowserAdapter(buildPath, this, showHidden);
        fileAdapter.setListener(this);
        gridView.setAdapter(fileAdapter);

        // restore the selection after recreation
        if (savedInstanceState != null
                && savedInstanceState.getStringArrayList("SELECTION").size() > 0) {
            // Selection and action mode are restored only when saved paths exist; the title shows
            // the selected count followed by the files label.
            selectionMode = true;
            fileAdapter
                    .restoreSelection(savedInstanceState.getStringArrayList("SELECTION"));
            actionMode = startSupportActionMode(new MultiSelectCallback(this));
            actionMode.setTitle(""
                    + (fileAdapter.getSelectedCount())
                    + " "
                    + getResources().getString(
                    StringRes.filebrowser_filescount));
        }

        if (savedInstanceState != null) {
            // Returns to the first visible cell saved under POSITION.
            gridView.setSelection(savedInstanceState.getInt("POSITION"));
        }
    }

    void addPathButton(String path) {
        String[] folders = path.split("/");
        TextView button = (TextView) getLayoutInflater().inflate(
                LayoutRes.file_dialog_folderbutton, pathLayout, false);
        // "/".split("/") yields an empty array because trailing empty strings are dropped, so the
        // root path is labeled Root, while "/sdcard/DCIM" gives the label DCIM.
        if (folders.length == 0) {
            button.setText("Root");
        } else {

            button.setText(folders[folders.length - 1]);
        }
        button.setOnClickListener(new PathClickListener(this, path));

        pathLayout.addView(button);
        // Posted with a 100 ms delay so the scroll runs after the new button has had a chance to
        // be laid out, bringing the newest level into view.
        pathScroll.postDelayed(new ScrollToEndRunnable(this), 100L);
        gridView.setOnItemClickListener(new ItemClickListener(this));

        // Choose if long click to select is enabled or not
        if ((!Intent.ACTION_PICK.equals(getIntent()
                .getAction()))
                && (!Intent.ACTION_PICK_ACTIVITY.equals(getIntent()
                .getAction()))
                && selectionMode == false) {
            gridView.setLongClickable(false);
        }
        gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }


    /**
     * Show dialog with given title. Inform user that he has no right to access
     * the folder.
     */
    final void showCantReadError(String path) {

        // The title is the bracketed path followed by the cannot-read text, e.g. "[/data] " plus
        // that string.
        new AlertDialog.Builder(gridView.getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(
                        "[" + path + "] "
                                + getText(StringRes.filebrowser_cant_read_folder))
                .setPositiveButton("OK", new NoOpClickListener(this))
                .show();
    }

    /**
     * Collects the selected files in the background while a progress dialog
     * is shown.
     */
    final void loadSelectedFiles() {

        // The dialog is shown before the task starts so progress is visible from the beginning;
        // its only button is cancel.
        showPreparingDialog();
        loadTask = new FileCollectTask(this).execute(fileAdapter
                .getSelectedFiles());
    }

    /**
     * Shown while loadSelectedFiles might be loading files.
     */
    private void showPreparingDialog() {

        AlertDialog.Builder prepareDialogBuilder = new AlertDialog.Builder(this);

        prepareDialogBuilder
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel,
                        new CancelClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(
                        getLayoutInflater().inflate(
                                LayoutRes.file_browser_preparefiles, null));

        dialog = prepareDialogBuilder.create();
        dialog.show();
    }

    /**
     * Informs user that the selection contains no files.
     */
    final void showNoFileSelectedDialog() {
        AlertDialog.Builder filesSelectedDialogBuilder = new AlertDialog.Builder(
                this);

        filesSelectedDialogBuilder
                .setCancelable(true)

                .setNeutralButton(android.R.string.ok,
                        new NoOpDialogClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(StringRes.file_browser_nofileselected_title)
                .setMessage(StringRes.file_browser_nofileselected_message);

        dialog = filesSelectedDialogBuilder.create();
        dialog.show();

    }

    // Remembers whether back was pressed while the action mode was active.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recomputed on every key event, so the flag reflects only the latest one.
        if (actionModeActive && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backKeyPressed = true;
        } else {
            backKeyPressed = false;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Goes back to the parent folder, but leaves the dialog at the start or
     * root folder.
     */
    @Override
    public void onBackPressed() {
        Log.v("FileDialog", "current:" + fileAdapter.getCurrentDir().getAbsolutePath() + "  start:" + startPath + " root:" + rootPath);

        // With start /sdcard, back from /sdcard/DCIM/Camera loads /sdcard/DCIM and drops the
        // Camera button; at /sdcard the default back handling runs.
        if ((fileAdapter.getCurrentDir().getAbsolutePath()
                .equals(startPath))) {
            super.onBackPressed();
        }
        else if ((fileAdapter.getCurrentDir().getAbsolutePath()
                .equals(rootPath))) {

            super.onBackPressed();
        }
        else {
            // Removing the last button keeps the path bar at one button per level, in step with
            // the folder the adapter now loads.
            fileAdapter.loadDirectory(fileAdapter
                    .getCurrentDir().getParentFile());
            pathLayout
                    .removeViewAt(pathLayout.getChildCount() - 1);
        }
    }


    public void onFilesSelected(ArrayList<Uri> mSelectedFiles) {
    }

    @Override
    public void onLoadStarted() {
        // INVISIBLE hides the grid but keeps its layout space.
        loadingView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadFinished() {
        loadingView.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.imageselect_actionbar, menu);

        return true;
    }

    /**
     * The multiselect item shows a short toast at the top of the screen and toggles selection
     * mode; any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activity .actionbar Menu Evaluate
        if (item.getItemId() == IdRes.action_multiselect) {
            Toast toast;
            toast = Toast.makeText(this, StringRes.action_multiselect,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            toggleSelectionMode();
            return true;
        }
        return false;
    }

    final void toggleSelectionMode() {
        // Entering starts the action mode; leaving clears the selection and then finishes the
        // action mode.
        if (selectionMode == false) {
            selectionMode = true;
            actionMode = startSupportActionMode(new MultiSelectCallback(
                    this));
        } else {
            fileAdapter.clearSelection();
            // Raised before finish, matching the state dispatchKeyEvent leaves after a back press
            // during action mode.
            backKeyPressed = true;
            actionMode.finish();
            selectionMode = false;
        }
    }


}
