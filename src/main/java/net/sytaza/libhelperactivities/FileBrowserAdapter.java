/*
 * Backs a file list for one directory. Setting a directory makes it an absolute folder and starts
 * a FileListLoader, which later swaps in the sorted file list and refreshes the view. Selection
 * lives in a separate map keyed by absolute path, so reloading a folder does not clear it and
 * saved paths can restore it. selectItem and deselectItem change only that map, while
 * clearSelection and selectAll also refresh the rows. getView reuses row holders, picks a folder
 * icon, thumbnail or type symbol from the file's MIME category, and colours each row by whether
 * its path is selected.
 */
package net.sytaza.libhelperactivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytaza.customviews.SVGView;
import net.sytaza.identity.AppPrefs;
import net.sytaza.identity.MimeUtils;

public class FileBrowserAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private File currentDir;
    /**
     * Package-visible so FileListLoader can replace it with the loaded list; it stays empty until
     * the first load finishes, so getCount returns 0 until then.
     */
    ArrayList<File> files = new ArrayList<File>();
    /**
     * Read by FileListLoader on its background thread; when false, names starting with a dot are
     * left out.
     */
    boolean showHidden = false;
    /**
     * Keyed by absolute path, so selecting the same file twice keeps one entry; loading a new
     * folder never touches this map.
     */
    private HashMap<String, File> selectedFiles = new HashMap<String, File>();
    /**
     * Built only by the adapter that first initialises the shared image loader; in any later
     * adapter it stays null.
     */
    private DisplayImageOptions displayOptions;
    /**
     * ImageLoader is a process-wide singleton, so every adapter shares one loader and its caches.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
	private int selectedColor = Color.WHITE, unselectedColor = Color.WHITE;
	private int symbolColor;
	/**
	 * May be null; FileListLoader checks for null before each call.
	 */
	FileAdapterListener listener;
	
	public Object getItem(int position)
	{
		return getFile(position);
	}

    public FileBrowserAdapter(String directory, Context context, boolean showHidden)
    {
        // Set before setDirectory because the load that call starts reads this flag.
        this.showHidden = showHidden;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDirectory(directory);
        // Only the first adapter in the process configures the singleton; later adapters skip this
        // block entirely.
        if (!imageLoader.isInited()) {
            displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(DrawableRes.empty)
            .showStubImage(DrawableRes.empty)
            .showImageForEmptyUri(DrawableRes.empty)
            .resetViewBeforeLoading(true)
            .delayBeforeLoading(0)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer())
            .handler(new Handler())
            .build();
            // Decoded images are held at up to 240x480 in memory and re-encoded as JPEG at quality
            // 90 on disk; the LRU memory cache is 2 * 1024 * 1024 = 2097152 bytes, shared by five
            // loader threads taking tasks in FIFO order.
            imageLoader
            .init(new ImageLoaderConfiguration.Builder(context)
            .memoryCacheExtraOptions(240, 480)
            .discCacheExtraOptions(240, 480, Bitmap.CompressFormat.JPEG, 90, null)
            .threadPoolSize(5)
            .threadPriority(4)
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2 * 1024 * 1024)
			.imageDecoder(new BaseImageDecoder(false))
		    .defaultDisplayImageOptions(displayOptions)
		    .build());
            

        }
                
        // Each colour comes from AppPrefs.resolveThemeAttribute, given a theme attribute, a
        // fallback colour and the context.
        selectedColor =    AppPrefs.resolveThemeAttribute(AttrRes.fileselect_listitem_selected, context.getResources().getColor(ColorRes.Sytaza_highlight), context);
        unselectedColor =  AppPrefs.resolveThemeAttribute(AttrRes.fileselect_listitem_unselected, context.getResources().getColor(ColorRes.Sytaza_darker), context);
        symbolColor =AppPrefs.resolveThemeAttribute(AttrRes.musikselect_symbol_color, Color.WHITE, context);


    }

    /**
     * Gets the current directory displayed.
     *
     * @return the current directory
     */
    public File getCurrentDir()
    {
        return currentDir;
    }

    /**
     * Sets the current directory.
     *
     * @param directory the current directory
     */
    public void setDirectory(String directory)
    {
        // getAbsoluteFile resolves a relative path against the process working directory.
        loadDirectory(new File(directory).getAbsoluteFile());
    }

    /**
     * Loads the given directory, displaying the files and subdirectories.
     *
     * @param directory the directory to load.
     */
    public void loadDirectory(File directory)
    {
        // A path naming a file shows its parent folder instead. currentDir changes at once, while
        // files keeps the old listing until the loader finishes.
        currentDir = directory;
        if (currentDir.isFile()) {
            currentDir = currentDir.getParentFile();
        }
        // The listing runs off the UI thread, and its result arrives in
        // FileListLoader.onPostExecute.
        new FileListLoader(this).execute(currentDir);
    }

    // SELECTION STUFF
    /**
     * Adds the file to the set of selected files (does not update the UI!).
     *
     * @param position the position of the item
     */
    public void selectItem(int position)
    {
        // Positions index the current files list, so a position outside it makes ArrayList.get
        // throw IndexOutOfBoundsException.
        File file = getFile(position);
        selectedFiles.put(file.getAbsolutePath(), file);
    }

    /**
     * Removes a file from the set of selected files (does not update the UI!).
     *
     * @param position the position of the item
     */
    public void deselectItem(int position)
    {
        File file = getFile(position);
        selectedFiles.remove(file.getAbsolutePath());
    }

    /**
     * Checks, if the file at the given position is in the set of selected files.
     *
     * @param position the position of the item to check
     * @return true, if the item is selected; false, otherwise
     */
    public boolean isSelected(int position)
    {
        File file = getFile(position);
        // Matching uses the absolute path, not File identity, so a File rebuilt from a restored
        // path still counts.
        return selectedFiles.containsKey(file.getAbsolutePath());
    }

    /**
     * Removes all files from the set of selected files.
     */
    public void clearSelection()
    {
        selectedFiles.clear();
        // Unlike selectItem and deselectItem, this refreshes the rows so their backgrounds go back
        // to the unselected colour.
        notifyDataSetChanged();
    }

    /**
     * Returns the number of selected items.
     *
     * @return the number of selected items
     */
    public int getSelectedCount()
    {
        return selectedFiles.size();
    }

    /**
     * Gets a list of all selected files.
     *
     * @return a collection of all selected files
     */
    public ArrayList<File> getSelectedFiles()
    {
        ArrayList<File> result = new ArrayList<File>();
        // The order comes from HashMap iteration, so it is unspecified and does not follow the
        // list order.
        for (Map.Entry<String, File> e : selectedFiles.entrySet()) {
            result.add(e.getValue());
        }
        return result;
    }

    /**
     * Gets a list of paths of all selected files.
     *
     * @return the paths of all selected files
     */
    public ArrayList<String> getSelectedPaths()
    {
        ArrayList<String> result = new ArrayList<String>();
        for (Map.Entry<String, File> e : selectedFiles.entrySet()) {
            result.add(e.getKey());
        }
        return result;
    }

    /**
     * Adds to the current selection rather than replacing it, and does not refresh the view. Each
     * File is rebuilt from its path, which need not lie in the current folder.
     */
    public void restoreSelection(ArrayList<String> paths)
    {
        for (String p : paths) {
            selectedFiles.put(p, new File(p));
        }
    }
    // ADAPTER STUFF

    public int getCount()
    {
        return files.size();
    }

    public File getFile(int position)
    {
        return files.get(position);
    }

    public long getItemId(int position)
    {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.file_dialog_item, parent, false);
            FileViewHolder holder = new FileViewHolder();
            holder.nameView = (TextView) convertView.findViewById(IdRes.filedialog_filename);
            holder.fileIcon = (SVGView) convertView.findViewById(IdRes.filedialog_fileicon);
            holder.typeFlipper = (ViewFlipper) convertView.findViewById(IdRes.filedialog_typeflipper);
            holder.folderIcon = (SVGView) convertView.findViewById(IdRes.filedialog_foldericon);
            holder.thumbnail = (ImageView) convertView.findViewById(IdRes.filedialog_thumbnail);

            // Stored only when the row is created, so a recycled row keeps its first position.
            holder.position = position;
            // -2 marks a fresh holder, distinct from -1 for a folder. The first bind therefore
            // always sets icon visibility: for a folder -2 != -1, and for a file -2 < 0.
            holder.fileType = -2;
            convertView.setTag(holder);
        }

        FileViewHolder holder = (FileViewHolder) convertView.getTag();
        final File f = getFile(position);
        holder.nameView.setText(f.getName());
        
        // Hidden on every bind so a recycled row that showed a picture does not keep it; only
        // category 1 turns it back on.
        holder.thumbnail.setVisibility(View.GONE);
        
        if (f.isDirectory()) {
        	if(holder.fileType != -1)
        	{
	        	holder.fileIcon.setVisibility(View.GONE);
	            holder.typeFlipper.setVisibility(View.GONE);
	            holder.folderIcon.setVisibility(View.VISIBLE);
	            holder.fileType = -1;
        	}
        } else {
        	
        	// The category picks the flipper child: 1 gives child 1 plus a thumbnail, 0 gives
        	// child 0, 5 gives child 2, and any other value gives child 3.
        	int fileType = MimeUtils.getMimeCategory(MimeUtils.resolveMimeType(parent.getContext(), Uri.fromFile(f)));
        	   
        	// Visibility is reset only when the row last showed a folder or is fresh; a row that
        	// already showed a file keeps its settings.
        	if(holder.fileType < 0) {
        		holder.fileIcon.setVisibility(View.VISIBLE);
             	holder.typeFlipper.setVisibility(View.VISIBLE);
             	holder.folderIcon.setVisibility(View.GONE);
            }

            switch(fileType)
            {
                case 1:
                	holder.thumbnail.setVisibility(View.VISIBLE);

                	imageLoader.displayImage("file://" + Uri.fromFile(f).getPath() , holder.thumbnail, displayOptions);
                	holder.typeFlipper.setDisplayedChild(1);
                    break;
                case 0:
                	holder.typeFlipper.setDisplayedChild(0);
                    break;
                case 5:
                	holder.typeFlipper.setDisplayedChild(2);
                	break;
                default:
                	holder.typeFlipper.setDisplayedChild(3);
            }
            holder.fileType = fileType;
        }

        // Paths added by restoreSelection also highlight matching rows here.
        if (selectedFiles.containsKey(f.getAbsolutePath())) {
            convertView.setBackgroundColor(selectedColor);
        } else {
            convertView.setBackgroundColor(unselectedColor);
        }

        return convertView;
    }
    
    /**
     * Selects all files in the current folder.
     */
	public void selectAll() {
		// Unreadable entries are skipped, so after this call getSelectedCount can still be below
		// getCount.
		for (File file : files) {
			// only consider files which can be read
			if (file.canRead()) {
				selectedFiles.put(file.getAbsolutePath(), file);
			}
		}
		notifyDataSetChanged();
	}
    
    public void setListener(FileAdapterListener listener)
    {
    	this.listener = listener;
    }

	/**
	 * Lets click listeners recolour a single row without refreshing the whole list.
	 */
	public int getSelectedColor() {
		return selectedColor;
	}

	public int getUnselectedColor() {
		return unselectedColor;
	}
}
