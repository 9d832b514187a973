package com.lorrorix.http;

/**
 * Follows an upload of HttpUploader.upload, on the caller's Handler.
 */
public interface ProgressListener {
    /**
     * @param uploadedBytes the bytes of all files sent so far
     */
    void onProgress(long uploadedBytes);
}
