/*
 * Base for storage locations: subclasses set path and type, and refresh re-reads them but does
 * nothing by default.
 */
package net.sytaza.share.storage;

import java.io.File;

/** StorageLocation base class
 * 
 */
public abstract class StorageLocation {
    
    protected String path;
    protected StorageType type;
    
    public final File getFile() {
        return new File(path);
    }
    
    public final String getPath() {
        return path;
    }
    
    protected void refresh() {}
    
}
