package net.sytaza.database;

class BlobRecord {
  private String name;
  private String address;
  private long timestamp;
  private long lastSeen;

  public BlobRecord(String name, String address, long timestamp) {
    this.address = address;
    this.timestamp = timestamp;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public long getLastSeen() {
    return lastSeen;
  }

  public void setLastSeen(long lastSeen) {
    this.lastSeen = lastSeen;
  }

}
