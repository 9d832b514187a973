package net.sytaza.database;

/**
 * Peer record; lastSeen stays 0 until setLastSeen is called.
 */
class PeerInfo {
  private String deviceId;
  private String status;
  private String deviceName;
  private long lastSeen;

  public PeerInfo(String deviceId, String deviceName, String status) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    setStatus(status);
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getStatus() {
    return status;
  }

  /**
   * Private, so status is fixed once the constructor sets it.
   */
  private void setStatus(String status) {
    this.status = status;
  }

  public long getLastSeen() {
    return lastSeen;
  }

  public void setLastSeen(long lastSeen) {
    this.lastSeen = lastSeen;
  }
}
