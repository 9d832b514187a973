/*
 * An IOException subtype that carries no message or cause.
 */
package net.sytaza.share.storage;

import java.io.IOException;

public class ExternalStorageException extends IOException {

    public ExternalStorageException() {
        super();
    }

}
