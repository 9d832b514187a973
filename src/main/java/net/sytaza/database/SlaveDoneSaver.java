/*
 * Runnable that saves a CommShout against an entry's database record. It reads client.dbHandle
 * only when it runs, so a save that sets the handle must have finished first.
 */
package net.sytaza.database;

import android.util.Log;

import net.sytaza.shoutrcomms.CommShout;

class SlaveDoneSaver implements Runnable {
  final ShoutEntryProvider owner;
  private final CommShout sh;
  private final ShoutEntry client;

  SlaveDoneSaver(ShoutEntryProvider owner, ShoutEntry client, CommShout sh) {
    this.owner = owner;
    this.client = client;
    this.sh = sh;
  }

  public void run() {
    Log.d("ShoutEntryProvider", "ToDB: done slave of " + client.dbHandle);
    owner.store.saveShout(client.dbHandle, sh);
  }
}
