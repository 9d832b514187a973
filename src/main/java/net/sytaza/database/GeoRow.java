package net.sytaza.database;

/**
 * Row of the geolocation table: latitude and longitude (the geo_len column).
 */
class GeoRow {
  private double latitude;
  private double longitude;

  /**
   * Latitude first, then longitude; neither is range-checked.
   */
  public GeoRow(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
