package net.sytaza.share.storage;

import android.os.StatFs;

import java.io.File;

/**
 * Tells filesystems apart by their size as StatFs reports it, so that a path under another one
 * with an equal type is known to lie on the same storage.
 */
@SuppressWarnings("deprecation")
final class StorageType {

    private final long totalBytes;

    private StorageType(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    static StorageType fromFile(File file) {
        StatFs stat = new StatFs(file.getPath());
        // Cast to long before multiplying. 1,000,000 blocks of 4096 bytes is 4,096,000,000, which
        // overflows an int.
        return new StorageType((long) stat.getBlockCount() * stat.getBlockSize());
    }

    @Override
    public boolean equals(Object o) {
        // Only the total size is compared, so two filesystems of equal size count as equal.
        return o instanceof StorageType && ((StorageType) o).totalBytes == totalBytes;
    }

}
