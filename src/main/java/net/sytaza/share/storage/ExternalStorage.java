package net.sytaza.share.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's storages: internalStorage is the primary external storage, and a secondary one (a
 * second SD card) is a mount point that the system's vold.fstab lists as "dev_mount label path …"
 * and that is not the primary storage itself.
 */
public final class ExternalStorage {

    static final InternalStorage internalStorage = new InternalStorage();

    private ExternalStorage() {
    }

    public static boolean isAvailable() {
        // Each call reads the fstab file again; nothing is cached between calls.
        return findSecondary() != null;
    }

    /**
     * The secondary storage's folder; throws when there is none.
     */
    public static File getDirectory() throws ExternalStorageException {
        MountEntry entry = findSecondary();
        if (entry == null) {
            throw new ExternalStorageException();
        }
        return entry.getFile();
    }

    private static MountEntry findSecondary() {
        // Refreshed before every scan, so the primary storage's state and type are current for
        // this pass.
        internalStorage.refresh();
        // Splits on single spaces. The line is trimmed first so that a leading space gives no
        // empty first token.
        TextUtils.SimpleStringSplitter line = new TextUtils.SimpleStringSplitter(' ');
        try (BufferedReader reader = new BufferedReader(new FileReader(
                new File(Environment.getRootDirectory(), "etc/vold.fstab")))) {
            String text;
            while ((text = reader.readLine()) != null) {
                line.setString(text.trim());
                // Only dev_mount lines count. The splitter, now past that token, goes to
                // MountEntry for the rest of the line.
                if (line.hasNext() && "dev_mount".equals(line.next())) {
                    MountEntry entry = new MountEntry(line);
                    if (entry.isReadable()) {
                        // The first readable entry wins, and later lines are not read.
                        return entry;
                    }
                }
            }
        } catch (IOException e) {
            // no vold.fstab: no secondary storage
        }
        return null;
    }

}
