package net.sytaza.database;

/**
 * Row of the user table. The friend and blocked flags are kept as 1 or 0, as the columns hold
 * them; userId stays 0 until setUserId is called.
 */
class UserRow {
  private long userId;
  private long deviceId;
  private String name;
  private int friend;
  private int blocked;
  private String contact;
  private String email;

  /**
   * There is no userId argument; the booleans are turned into the 1 or 0 column values here.
   */
  public UserRow(long deviceId, String name, boolean friend, boolean blocked, String contact, String email) {
    this.deviceId = deviceId;
    this.name = name;
    this.friend = friend ? 1 : 0;
    this.blocked = blocked ? 1 : 0;
    this.contact = contact;
    this.email = email;
  }

  public long getDeviceId() {
    return deviceId;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the int column value, 1 or 0, not a boolean.
   */
  public int getFriend() {
    return friend;
  }

  public int getBlocked() {
    return blocked;
  }

  public String getContact() {
    return contact;
  }

  public String getEmail() {
    return email;
  }

  public long getUserId() {
    return userId;
  }

  /**
   * The only field that can change after construction.
   */
  public void setUserId(long userId) {
    this.userId = userId;
  }
}
