/*
 * A CommShoutBlob that also carries the blob's database id, fixed when the object is constructed.
 */
package net.sytaza.database;

import net.sytaza.shoutrcomms.CommShoutBlob;

class StoredShoutBlob extends CommShoutBlob {
  private long mBlobId;

  public StoredShoutBlob(String fileName, String mimeType, long fileSize, long transferred, long blobId) {
    super("", fileName, mimeType, fileSize, transferred);
    mBlobId = blobId;
  }

  public long getBlobId() {
    return mBlobId;
  }
}
