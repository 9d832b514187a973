package com.lorrorix.http;

/**
 * Gets the reply to a request of HttpUploader.sendRequest, on the caller's Handler.
 */
public interface ResponseListener {
    /**
     * @param result the reply's body, or null when no reply came
     */
    void onUploadComplete(String result);
}
