/*
 * Keeps one in-memory list of shout entries, divided into regions by three indices. Finished
 * entries come first (index 0 starts as a placeholder), then the entry in transfer at
 * currentPointer, then the pending entries from pendingPointer up to airPointer, and finally the
 * entries seen on air from airPointer to the end. processSingleChange and applyBulkUpdate take
 * ShoutEntry reports and shift entries between regions by removing and reinserting them while
 * adjusting the indices. Database writes are handed to runnables posted on a private DBThread
 * handler. All list access is synchronized on the singleton, and the listener gets onDone after
 * list changes and onProgress with the current index.
 */
package net.sytaza.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.shoutids.GenericShoutID;

public class ShoutEntryProvider {
  // SINGLETON ----------------------------------------------------------------
  static ShoutEntryProvider instance = new ShoutEntryProvider();
  // CALLBACK -----------------------------------------------------------------
  private ProviderListener callback;
  // THREEADING AND DB --------------------------------------------------------
  private boolean initialised = false;
  /**
   * DBThread and its handler run the loader and saver runnables off the caller's thread, in the
   * order they are posted.
   */
  private HandlerThread thread;
  private Handler handler;
  // MISC ---------------------------------------------------------------------
  DbAdapter store;
  ArrayList<ShoutEntry> entries;
  // indices into entries: the entry being transferred, the next pending entry,
  // and the first of the entries seen on air
  int currentPointer = -1;
  int pendingPointer = -1;
  int airPointer = -1;

  private ShoutEntryProvider() {
  }

  /**
   * The first call sets everything up; later calls return the same object and ignore the context.
   * The first call must come from a thread with a Looper, because new Handler() binds to that
   * thread's looper and throws otherwise.
   */
  public static ShoutEntryProvider getInstance(Context context) {
    if (!instance.initialised) {
      instance.initialised = true;

      instance.thread = new HandlerThread("DBThread");
      instance.thread.start();
      instance.handler = new Handler(instance.thread.getLooper());

      instance.store = DbAdapter.getInstance(context);
      instance.entries = new ArrayList<ShoutEntry>();

      // A type-7 placeholder with an empty shout ID occupies index 0, ahead of any loaded entries.
      instance.entries.add(new ShoutEntry(7, new CommShout("", null)));


      // With one entry, both indices become 1, so the pending and on-air regions start empty.
      instance.pendingPointer = instance.airPointer = instance.entries.size();
      Handler handler = new Handler();

      // Loading runs on DBThread. Until it does, the list holds only the placeholder, as the log
      // line below notes.
      instance.handler.post(new EntryLoader(handler, context));
      Log.d("ShoutEntryProvider", "Initialised but not loaded");
      instance.logState();
    }
    return instance;
  }

  public void setCallback(ProviderListener callback) {
    this.callback = callback;
  }

  /**
   * Returns the provider's own list, not a copy, so callers see every later change.
   */
  public final synchronized ArrayList<ShoutEntry> getEntries() {
    return entries;
  }


  /**
   * Only on-air entries are searched. A shout found elsewhere, or not at all, returns false, and
   * one already muted in memory returns false without asking the store.
   */
  public synchronized boolean canBeMuted(String shoutid) {
    for (int i = airPointer; i < entries.size(); i++) {
      ShoutEntry entry = entries.get(i);
      if (entry.shout.getShoutId().equals(shoutid)) {
        return entry.muted ? false : !store.isShoutMuted(shoutid);
      }
    }
    return false;
  }

  public synchronized boolean containsShout(String parsedShoutID) {
    for (int i = airPointer; i < entries.size(); i = i + 1) {
      if (entries.get(i).shout.getShoutId().equals(parsedShoutID)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Marks only the first matching on-air entry, both in memory and in the store; with no match,
   * nothing changes.
   */
  public synchronized void markMuted(String shoutid) {
    for (int i = airPointer; i < entries.size(); i++) {
      ShoutEntry entry = entries.get(i);
      if (entry.shout.getShoutId().equals(shoutid)) {
        entry.muted = true;
        store.markMuted(shoutid);
        break;
      }
    }
  }

  /**
   * store.deleteAll runs first, whatever the list holds. A scan from the end finds the last type-0
   * or type-1 entry and drops it together with everything before it, placeholder included, then
   * shifts each index that is not -1. Example: [placeholder, done, done, current 3, pending 4, air
   * 5] gives lastCompleted 2; three entries are removed, leaving current 0, pending 1 and air 2.
   */
  public synchronized void clearCompletedEntries() {
    store.deleteAll();
    int lastCompleted = -1;
    for (int i = entries.size() - 1; i >= 0; i--) {
      if (entries.get(i).entryType == 0 ||
                    entries.get(i).entryType == 1) {
        lastCompleted = i;
        break;
      }
    }
    if (lastCompleted >= 0) {
      this.entries.subList(0, lastCompleted + 1).clear();

      if (currentPointer >= 0) {
        currentPointer -= (lastCompleted + 1);
      }
      if (airPointer >= 0) {
        airPointer -= (lastCompleted + 1);
      }
      if (pendingPointer >= 0) {
        pendingPointer -= (lastCompleted + 1);
      }

    }

    // A NullPointerException, whether from an unset callback or from inside onDone, is caught and
    // ignored; the same pattern guards every callback call below.
    try {
      this.callback.onDone();
    } catch (NullPointerException ex) {
    }
  }

  /**
   * Every entry must carry dataStoreId, or IllegalArgumentException is thrown before anything is
   * applied. Type 6 replaces the on-air region with the reported set. Any other type is passed one
   * entry at a time to processSingleChange, which throws for types outside 2 to 5.
   */
  public synchronized void applyBulkUpdate(final ArrayList<ShoutEntry> newEntries, int dataStoreId) {
    for (ShoutEntry e : newEntries) {
      if (e.entryType != dataStoreId) {
        throw new IllegalArgumentException("Entries not of same type!");
      }
    }
    String seenkey;
    boolean found, proceed;

    switch (dataStoreId) {
      case 6:
        // Walking down from the end means a removal never shifts an index that has not been
        // visited yet. On-air entries missing from the new set are dropped, each followed by its
        // own onDone.
        for (int i = this.entries.size() - 1; i >= airPointer; i--) {
          found = false;
          seenkey = this.entries.get(i).shout.getShoutId();
          for (ShoutEntry e : newEntries) {
            if (seenkey.equals(e.shout.getShoutId())) {
              found = true;
              break;
            }
          }
          if (!found) {
            this.entries.remove(i);
            try {
              this.callback.onDone();
            } catch (NullPointerException ex) {
            }
          }
        }
        for (ShoutEntry recvd : newEntries) {
          proceed = false;
          found = false;
          // The search covers the whole list, so an ID that is already pending, in transfer or
          // finished is found and is not added again as on air.
          for (int i = this.entries.size() - 1; i>=0; i--) {
            if (recvd.shout.getShoutId().equals(this.entries.get(i).shout.getShoutId())) {
              found = true;
              // Only pending or on-air copies take the new destination BSSID.
              if (i >= this.pendingPointer) {
                this.entries.get(i).destBssid = recvd.destBssid;
              }
              // proceed is true when the match lies in the finished region: before currentPointer
              // while a transfer runs, otherwise before pendingPointer.
              proceed = (currentPointer >= 0 && i < currentPointer || currentPointer < 0 && i < pendingPointer);
              break;
            }
          }

          // An unseen shout is appended to the on-air region; a finished selectable file transfer
          // or quiz is appended again, but muted.
          if (!found || (GenericShoutID.getTOS(recvd.shout.getShoutId()) == GenericShoutID.TOS_SELECTABLEFILETRANSFER && proceed
                                || GenericShoutID.getTOS(recvd.shout.getShoutId()) == GenericShoutID.TOS_QUIZ && proceed)) {
            if (GenericShoutID.getTOS(recvd.shout.getShoutId()) == GenericShoutID.TOS_SELECTABLEFILETRANSFER && proceed || GenericShoutID.getTOS(recvd.shout.getShoutId()) == GenericShoutID.TOS_QUIZ && proceed) {
              recvd.muted = true;
            }
            this.entries.add(recvd);
            try {
              this.callback.onDone();
            } catch (NullPointerException ex) {
            }
          }
          Log.d("ShoutEntryProvider", "bulk RX_AIR done");
          logState();
        }
        break;
      default:
        for (ShoutEntry recvd : newEntries) {
          this.processSingleChange(recvd);
        }
    }
  }

  /**
   * Dispatches on the reported entryType. Type 2 moves an on-air entry to the end of pending, 3
   * inserts a new pending entry, 4 drives a receive through the current slot and 5 drives a send.
   * Any other type throws IllegalArgumentException.
   */
  public synchronized void processSingleChange(ShoutEntry recvd) {
    Log.d("ShoutEntryProvider", "\n##### processSingleChange: " + recvd.toString());
    logState();
    Log.d("ShoutEntryProvider", "  before above ---------------------------------------------------------- after below");

    switch (recvd.entryType) {
      case 2:
        // Example: [placeholder, A, B] with pending and air both at 1 and a report for B. B is
        // removed and reinserted at 1 as type 2, and air becomes 2, giving [placeholder, B, A].
        for (int i = airPointer; i < this.entries.size(); i++) {
          ShoutEntry local = this.entries.get(i);
          String a = local.shout.getShoutId();
          String b = recvd.shout.getShoutId();
          if (a.equals(b)) {
            this.entries.remove(i);
            local.entryType = 2;
            local.extraData = recvd.extraData;
            this.entries.add(airPointer, local);
            airPointer++;

            try {
              this.callback.onDone();
            } catch (NullPointerException ex) {
            }
            break;
          }
        }
        break;
      case 3:

        recvd.countBlobs();
        this.entries.add(airPointer, recvd);
        airPointer++;

        try {
          this.callback.onDone();
        } catch (NullPointerException ex) {
          Log.v("ShoutEntryProvider", "mOnDataSetChangedCallback is not Set");
        }
        break;
      case 4:
        // A report with an empty ID also matches the current entry, so state updates that carry no
        // ID still reach it.
        if (currentPointer >= 0 && (this.entries.get(currentPointer).shout.getShoutId().equals(recvd.shout.getShoutId()) || recvd.shout.getShoutId().length() == 0)) {
          ShoutEntry local = this.entries.get(currentPointer);
          local.shout = recvd.shout;
          local.countBlobs();
          local.refreshBlobIndex();
          switch (local.shout.getState()) {
            case CommDispatcher.MSG_RECV_ASSOCFAIL:
            case CommDispatcher.MSG_RECV_ERROR:
            case CommDispatcher.MSG_RECV_PEERDISCONNECTED:
            case CommDispatcher.MSG_RECV_TIMEDOUT:
            case CommDispatcher.MSG_RECV_NOTENOUGHSPACE:
              // Association failures skip the error saver but, like the other failures, return the
              // entry to the head of the on-air region.
              if (local.shout.getState() != CommDispatcher.MSG_RECV_ASSOCFAIL) {
                this.handler.post(new ClientErrorSaver(this, local));

              }
              // The removal shifts the on-air region down by one, hence airPointer--, and the
              // entry is reinserted at the new airPointer. Example: [placeholder, X current 1, Y
              // pending 2, A air 3] becomes [placeholder, Y, X, A] with pending 1, air 2 and
              // current -1.
              this.entries.remove(currentPointer);
              local.entryType = 6;
              pendingPointer = currentPointer;
              currentPointer = -1;
              airPointer--;
              this.entries.add(airPointer, local);
              try {
                this.callback.onDone();
              } catch (NullPointerException ex) {
                Log.v("ShoutEntryProvider", "mOnDataSetChangedCallback is not Set");
              }
              break;
            case CommDispatcher.MSG_RECV_COMPLETED:
              // A completed receive with no blobs is dropped outright. With blobs, the entry stays
              // in place as type 0 and is now part of the finished region.
              if (local.shout.getBlobs().size() == 0) {

                this.entries.remove(currentPointer);
                pendingPointer = currentPointer;
                airPointer--;
              } else {
                local.entryType = 0;
                handler.post(new ClientCompletedSaver(this, local));
              }
              try {
                this.callback.onDone();
              } catch (NullPointerException ex) {
                Log.v("ShoutEntryProvider", "mOnDataSetChangedCallback is not Set");
              }
              // onProgress must run before currentPointer is reset, so that it still receives the
              // finished entry's index.
              if (local.shout.getBlobs().size() > 0) {
                try {
                  callback.onProgress(currentPointer);
                } catch (NullPointerException ex) {
                  Log.v("ShoutEntryProvider", "mOnDataSetChangedCallback is not Set");
                }
              }
              currentPointer = -1;
              break;
            case CommDispatcher.MSG_RECV_WORKING:
              try {
                callback.onProgress(currentPointer);
              } catch (NullPointerException ex) {
              }
              break;
            default:
              break;
          }
          // Leaves the outer switch, so the association check below runs only when no current
          // entry matched.
          break;
        }

        switch (recvd.shout.getState()) {
          case CommDispatcher.MSG_RECV_ASSOCIATING:
            // Nothing is pending once pendingPointer has reached airPointer.
            if (pendingPointer >= airPointer) {
              Log.d("ShoutEntryProvider", "RECV_ASSOCIATING, but pending ptr >= air ptr, bailing out!");
              break;
            }
            ShoutEntry local = this.entries.get(pendingPointer);
            local.entryType = 4;
            local.shout = recvd.shout;
            currentPointer = pendingPointer;
            pendingPointer++;
            try {
              this.callback.onDone();
            } catch (NullPointerException ex) {
              Log.v("ShoutEntryProvider", "mOnDataSetChangedCallback is not Set");
            }
            break;
          default:
            break;
        }
        break;
      case 5:
        if (currentPointer >= 0 && this.entries.get(currentPointer).shout.getShoutId().equals(recvd.shout.getShoutId())) {
          ShoutEntry local = this.entries.get(currentPointer);
          // Reports with slaveId 0 or more concern one served peer and leave the entry's own shout
          // untouched.
          if (recvd.slaveId >= 0) {
            CommShout relShout = recvd.shout;
            String name = relShout.getPeerUserName();
            if (name != null && name.length() > 0) {
              // Keyed by peer name, so a later report from the same peer replaces the earlier one;
              // reports with no name are not stored.
              local.servedShouts.put(relShout.getPeerUserName(), relShout);
            }
            switch (relShout.getState()) {
              case CommDispatcher.MSG_SEND_COMPLETED:
              case CommDispatcher.MSG_SEND_ERROR:
              case CommDispatcher.MSG_SEND_PEERDISCONNECTED:
              case CommDispatcher.MSG_SEND_TIMEDOUT:
                // Terminal peer states are saved unless the command code is CMD_RECV_BLOBHEADERS;
                // these cases fall through to default, which only breaks.
                if (relShout.getLetsDoCommandCode() != CommDispatcher.CMD_RECV_BLOBHEADERS) {
                  this.handler.post(new SlaveDoneSaver(this, local, relShout));
                }
              default:
                break;
            }
            try {
              this.callback.onProgress(currentPointer);
            } catch (NullPointerException ex) {
              Log.v("ShoutEntryProvider", "mOnDataSetChangedCallback is not Set");
            }

          } else {
            local.shout = recvd.shout;
            switch (recvd.shout.getState()) {
              case CommDispatcher.MSG_SEND_APOPENFAILED:
              case CommDispatcher.MSG_SEND_APOPENFAILED_AIRPLANEMODE_ON:
              case CommDispatcher.MSG_SEND_APCLOSED:
                // A failed or closed access point finishes the send as type 1; the entry stays in
                // place, now in the finished region.
                local.entryType = 1;
                // Posted behind the ServerChangeSaver that gives the entry its row and dbHandle.
                handler.post(new StatusSaver(this, local, local.shout.getState()));
                currentPointer = -1;
                try {
                  this.callback.onDone();
                } catch (NullPointerException ex) {
                }
                break;
              case CommDispatcher.MSG_SEND_APOPENED:
                local.secondsRemaining = recvd.secondsRemaining;
                try {
                  this.callback.onProgress(currentPointer);
                } catch (NullPointerException ex) {
                }
                break;
            }
          }
          break;
        } else {
          // With no matching current entry, only APOPENING is acted on, and it starts the next
          // pending entry as a send.
          switch (recvd.shout.getState()) {
            case CommDispatcher.MSG_SEND_APOPENING:
              // As for state 1, nothing is waiting when pending has reached the on-air block.
              if (pendingPointer >= airPointer) {
                break;
              }
              ShoutEntry local = this.entries.get(pendingPointer);
              local.entryType = 5;
              // Created here so that the slave branch above finds a map once this entry becomes
              // current.
              local.servedShouts = new HashMap<>();
              local.shout = recvd.shout;
              handler.post(new ServerChangeSaver(this, local));
              currentPointer = pendingPointer;
              pendingPointer++;
              try {
                this.callback.onDone();
              } catch (NullPointerException ex) {
              }
              break;
            default:
              break;
          }
        }
        break;
      default:
        throw new IllegalArgumentException("I am not built to handle type " + recvd.entryType);
    }
    logState();
  }

  /**
   * Writes the three indices and every entry to the debug log; processSingleChange calls it before
   * and after each change.
   */
  public synchronized void logState() {
    Log.d("ShoutEntryProvider", "##### DEBUG DUMP #####");
    Log.d("ShoutEntryProvider", "currentPointer: " + currentPointer);
    Log.d("ShoutEntryProvider", "pendingPointer: " + pendingPointer);
    Log.d("ShoutEntryProvider", "airPointer: " + airPointer);
    Log.d("ShoutEntryProvider", "entry count: " + this.entries.size());
    Log.d("ShoutEntryProvider", "----- shout entries -----");
    for (int i = 0; i < this.entries.size(); i++) {
      Log.d("ShoutEntryProvider", "entry " + i + ": " + this.entries.get(i).toString());
    }
  }
}
