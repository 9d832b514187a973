package net.sytaza.database;

/**
 * Immutable apart from construction; coordinates are held as long values, not degrees as doubles.
 */
class LocationRecord {
  private long startTime;
  private long endTime;
  private int type;
  private long latitude;
  private long longitude;

  /**
   * Argument order puts latitude and longitude before type, unlike the field order.
   */
  public LocationRecord(long startTime, long endTime, long latitude, long longitude, int type) {
    setStartTime(startTime);
    setEndTime(endTime);
    setType(type);
    setLatitude(latitude);
    setLongitude(longitude);
  }

  private void setLongitude(long longitude) {
    this.longitude = longitude;
  }

  public long getLongitude() {
    return longitude;
  }

  public long getStartTime() {
    return startTime;
  }

  private void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  private void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public long getLatitude() {
    return latitude;
  }

  private void setLatitude(long latitude) {
    this.latitude = latitude;
  }

  public int getType() {
    return type;
  }

  private void setType(int type) {
    this.type = type;
  }
}
