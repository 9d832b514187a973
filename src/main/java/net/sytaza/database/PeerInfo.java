package net.sytaza.database;

/**
 * Row of the devices table; rowId stays 0 until setRowId is called.
 */
class PeerInfo {
  private String manufacturer;
  private String os;
  private String model;
  private long rowId;

  public PeerInfo(String manufacturer, String model, String os) {
    this.manufacturer = manufacturer;
    this.model = model;
    setOs(os);
  }

  public String getModel() {
    return model;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public String getOs() {
    return os;
  }

  /**
   * Private, so the OS is fixed once the constructor sets it.
   */
  private void setOs(String os) {
    this.os = os;
  }

  public long getRowId() {
    return rowId;
  }

  public void setRowId(long rowId) {
    this.rowId = rowId;
  }
}
