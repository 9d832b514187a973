package net.sytaza.database;

/**
 * Row of the password table: the code of a locked shout and its type of lock.
 */
class PasswordRow {
  private String password;
  private int typeOfLock;

  /**
   * Both values are stored as given and cannot change afterwards.
   */
  public PasswordRow(String password, int typeOfLock) {
    this.password = password;
    this.typeOfLock = typeOfLock;
  }

  public String getPassword() {
    return password;
  }

  public int getTypeOfLock() {
    return typeOfLock;
  }
}
