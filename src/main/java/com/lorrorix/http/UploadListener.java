package com.lorrorix.http;

/**
 * Gets the reply to an upload of HttpUploader.upload, on the caller's Handler.
 */
public interface UploadListener {
    /**
     * @param result the reply's body, or null when the upload failed
     */
    void onUploadComplete(String result);
}
