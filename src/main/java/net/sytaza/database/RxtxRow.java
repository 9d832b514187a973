package net.sytaza.database;

/**
 * Row of the rxtx table: how much of one shout blob one user got, and its status.
 */
class RxtxRow {
  private long shoutBlobId;
  private long userId;
  private int status;
  private long bytesTransmitted;
  private long size;

  /**
   * Argument order puts bytesTransmitted and size before status, unlike the field order.
   */
  public RxtxRow(long shoutBlobId, long userId, long bytesTransmitted, long size, int status) {
    // All setters are private, so a row never changes after construction; bytesTransmitted is not
    // checked against size.
    setShoutBlobId(shoutBlobId);
    setUserId(userId);
    setStatus(status);
    setBytesTransmitted(bytesTransmitted);
    setSize(size);
  }

  private void setSize(long size) {
    this.size = size;
  }

  public long getSize() {
    return size;
  }

  public long getShoutBlobId() {
    return shoutBlobId;
  }

  private void setShoutBlobId(long shoutBlobId) {
    this.shoutBlobId = shoutBlobId;
  }

  public long getUserId() {
    return userId;
  }

  private void setUserId(long userId) {
    this.userId = userId;
  }

  public long getBytesTransmitted() {
    return bytesTransmitted;
  }

  private void setBytesTransmitted(long bytesTransmitted) {
    this.bytesTransmitted = bytesTransmitted;
  }

  public int getStatus() {
    return status;
  }

  private void setStatus(int status) {
    this.status = status;
  }
}
