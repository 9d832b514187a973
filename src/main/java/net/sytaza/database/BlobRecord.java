/*
 * Holds the metadata of one stored file: MIME type, name and size are fixed at construction, while
 * the identifier stays 0 until setBlobId assigns it.
 */
package net.sytaza.database;

class BlobRecord {
  private String mimeType;
  private String fileName;
  private long fileSize;
  private long blobId;

  public BlobRecord(String mimeType, String fileName, long fileSize) {
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.mimeType = mimeType;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getFileName() {
    return fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public long getBlobId() {
    return blobId;
  }

  public void setBlobId(long blobId) {
    this.blobId = blobId;
  }

}
