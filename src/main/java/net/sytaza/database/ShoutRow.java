/*
 * Holds the values of one shout table row, all set by the constructor; only rowId can change
 * afterwards, through setRowId.
 */
package net.sytaza.database;

class ShoutRow {
  /**
   * 0 until setRowId is called.
   */
  private long rowId;
  private String ssid;
  /**
   * Boxed so a shout may have no geolocation or password.
   */
  private Long geolocId;
  private long userId;
  /**
   * The constructor boxes primitive booleans, so these three are never null after construction.
   */
  private Boolean transmitting;
  private Boolean receiving;
  private Boolean mute;
  private int status;
  private int typeOfShout;
  private Long passwordId;
  /**
   * Stored as passed in; the class never reads the clock.
   */
  private long timestamp;


  /**
   * rowId is not a parameter and stays 0 here.
   */
  public ShoutRow(String ssid, Long geolocId, long userId, boolean mute, boolean receiving,
                  boolean transmitting, Long passwordId, long timestamp, int status,
                  int typeOfShout) {
    this.ssid = ssid;
    this.geolocId = geolocId;
    this.userId = userId;
    this.mute = mute;
    this.receiving = receiving;
    this.transmitting = transmitting;
    this.passwordId = passwordId;
    this.timestamp = timestamp;

    // The setters are private, so status and type of shout cannot change after construction.
    setStatus(status);
    setTypeOfShout(typeOfShout);
  }


  public long getUserId() {
    return userId;
  }

  public Long getGeolocId() {
    return geolocId;
  }

  public Long getPasswordId() {
    return passwordId;
  }

  public long getTimestamp() {
    return timestamp;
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

  public int getStatus() {
    return status;
  }


  private void setStatus(int status) {
    this.status = status;
  }

  private void setTypeOfShout(int typeOfShout) {
    this.typeOfShout = typeOfShout;
  }

  public int getTypeOfShout() {
    return typeOfShout;
  }
}
