/*
 * Builds a storage location from two fields of a split line, a label and then a path. refresh
 * checks whether the path is a readable directory and whether it is writable.
 */
package net.sytaza.share.storage;

import android.text.TextUtils;

import java.io.File;

class MountEntry extends StorageLocation {

    private String name;
    private String label;
    private boolean readable;
    private boolean writable;
    
    /**
     * The splitter must still hold at least two tokens; the label comes before the path.
     */
    MountEntry(TextUtils.SimpleStringSplitter line) {
        super();
        this.label = line.next().trim();
        this.path = line.next().trim();
        refresh();
    }
    
    public boolean isReadable() {
        return readable;
    }
    
    @Override
    protected void refresh() {
        File file = new File(path);
        setName(file.getName());
        readable = file.isDirectory() && file.canRead();
        if (readable) {
            type = StorageType.fromFile(file);
            writable = file.canWrite();
            // An entry under the primary storage path that has the same StorageType is marked
            // neither readable nor writable.
            if (path.startsWith(ExternalStorage.internalStorage.path) &&
                    type.equals(ExternalStorage.internalStorage.type)) {
                readable = writable = false;
            }
        } else {
            writable = false;
        }
    }
    
    public String getName() {
        return name;
    }
    
    protected final void setName(String name) {
        this.name = name;
    }
}
