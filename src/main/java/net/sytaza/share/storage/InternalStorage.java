/*
 * Describes the primary external storage directory: its path, whether it is removable, and, while
 * it is mounted, its StorageType. refresh re-reads the mount state and updates the type.
 */
package net.sytaza.share.storage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import java.io.File;

@SuppressWarnings("deprecation")
class InternalStorage extends StorageLocation {

    private String state;
    private boolean removable;
    
    @SuppressLint("NewApi")
	InternalStorage() {
        super();
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // isExternalStorageRemovable needs Gingerbread or later; earlier versions are treated as
        // removable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRemovable(Environment.isExternalStorageRemovable());
        } else {
            setRemovable(true);
        }
        refresh();
    }
    
    protected void refresh() {
        state = Environment.getExternalStorageState();
        // type is updated only while the storage is mounted, so after an unmount it keeps its last
        // value, or stays null if the storage was never mounted.
        if (this.isMounted()) {
            type = StorageType.fromFile(new File(path));
        }
    }
    
    public boolean isRemovable() {
        return removable;
    }
    
    protected final void setRemovable(boolean removable) {
        this.removable = removable;
    }
    
    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    
}
