package net.sytaza.database;

/**
 * In-memory form of a shout row; rowId stays 0 until setRowId is called.
 */
class ShoutRow {
  private long rowId;
  private String ssid;
  /**
   * Boxed so a shout may have no user or password.
   */
  private Long userId;
  private long timestamp;
  private Boolean transmitting;
  private Boolean receiving;
  private Boolean mute;
  private int typeOfShout;
  private int status;
  private Long passwordId;
  private long geolocId;


  /**
   * Primitive booleans are boxed into the Boolean fields, so their getters never return null for
   * objects built here.
   */
  public ShoutRow(String ssid, Long userId, long timestamp, boolean mute, boolean receiving,
                  boolean transmitting, Long passwordId, long geolocId, int typeOfShout,
                  int status) {
    this.ssid = ssid;
    this.userId = userId;
    this.timestamp = timestamp;
    this.mute = mute;
    this.receiving = receiving;
    this.transmitting = transmitting;
    this.passwordId = passwordId;
    this.geolocId = geolocId;

    setTypeOfShout(typeOfShout);
    setStatus(status);
  }


  public long getTimestamp() {
    return timestamp;
  }

  public Long getUserId() {
    return userId;
  }

  public Long getPasswordId() {
    return passwordId;
  }

  public long getGeolocId() {
    return geolocId;
  }

  public Boolean getMute() {
    return mute;
  }

  public Boolean getReceiving() {
    return receiving;
  }

  public Boolean getTransmitting() {
    return transmitting;
  }

  public String getSsid() {
    return ssid;
  }

  public long getRowId() {
    return rowId;
  }

  public void setRowId(long rowId) {
    this.rowId = rowId;
  }

  public int getTypeOfShout() {
    return typeOfShout;
  }


  private void setTypeOfShout(int typeOfShout) {
    this.typeOfShout = typeOfShout;
  }

  private void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}
