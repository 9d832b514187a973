package net.sytaza.database;

import net.sytaza.shoutrcomms.CommShoutBlob;

/**
 * Blob read back from storage, keeping its row id beside the inherited fields.
 */
class StoredShoutBlob extends CommShoutBlob {
  private long mBlobId;

  public StoredShoutBlob(String mimeType, String content, long sizeBytes, long localShoutId, long blobId) {
    // The first field is passed as an empty string for stored blobs.
    super("", mimeType, content, sizeBytes, localShoutId);
    mBlobId = blobId;
  }

  public long getBlobId() {
    return mBlobId;
  }
}
