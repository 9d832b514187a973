/*
 * Holds one shout as shown in the list, wrapping a CommShout with display data decoded from its
 * shout ID. The constructor reads the type of shout from the ID. For file-transfer types it also
 * reads the lock type and per-category item counts, and for quizzes it reads the description.
 * countBlobs later replaces those counts with counts taken from the actual blobs.
 * ShoutEntryProvider moves entries through its list by changing entryType and swapping in newer
 * CommShout states.
 */
package net.sytaza.database;

import java.util.HashMap;

import net.sytaza.identity.MimeUtils;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.shoutrcomms.shoutids.GenericShoutID;
import net.sytaza.shoutrcomms.shoutids.QuizShoutID;

public class ShoutEntry {
  public int entryType;

  /**
   * -1 means no database row has been assigned to this entry yet.
   */
  public long dbHandle = -1;

  public CommShout shout;

  public int typeOfShout;
  public int typeOfLock;
  public boolean hasLock;

  public int countOfContacts;
  public int countOfCalendarEvents;
  public int countOfMusic;
  public int countOfFiles;
  public int countOfImages;
  public int countOfVideos;
  public int countOfMessages;

  /**
   * Blob positions from the last two refreshBlobIndex calls; both are -1 before the first refresh.
   */
  private int mCurrentBlobIndex = -1;
  public int mPreviousBlobIndex = -1;

  public Double latitude = null;
  public Double longitude = null;
  public String destBssid;
  public String description;
  /**
   * Set once countBlobs has counted a non-empty blob list; after that the counts stay fixed, even
   * when shout is replaced.
   */
  private boolean mCacheFillComplete = false;

  public boolean muted = false;
  /**
   * A value of 0 or more marks a report about one served peer rather than about the shout itself.
   */
  public int slaveId = -1;
  /**
   * Null until the provider starts serving this entry; after that, keyed by peer user name.
   */
  public HashMap<String, CommShout> servedShouts;
  public int secondsRemaining;
  public String extraData;


  public ShoutEntry(int shoutEntryType, CommShout shoutState) {
    entryType = shoutEntryType;
    shout = shoutState;

    typeOfShout = GenericShoutID.getTOS(shout.getShoutId());

    // Any other type of shout keeps zero counts, no lock and a null description.
    switch (typeOfShout) {
      case GenericShoutID.TOS_FILETRANSFER:
      case GenericShoutID.TOS_SELECTABLEFILETRANSFER:
        FileTransferShoutID ftsi = new FileTransferShoutID(shout.getShoutId());
        typeOfLock = ftsi.getTypeOfLock();
        // Only the open lock type counts as unlocked; every other lock type sets hasLock.
        if (typeOfLock == FileTransferShoutID.TOL_OPEN) {
          hasLock = false;
        } else {
          hasLock = true;
        }
        countOfContacts = ftsi.getCountOfContacts();
        countOfCalendarEvents = ftsi.getCountOfDates();
        countOfMusic = ftsi.getCountOfSongs();
        countOfFiles = ftsi.getCountOfFiles();
        countOfImages = ftsi.getCountOfImages();
        countOfVideos = ftsi.getCountOfVideos();
        countOfMessages = ftsi.getCountOfMessages();
        break;
      case GenericShoutID.TOS_QUIZ:
        description = new QuizShoutID(shout.getShoutId()).getDescription();
        break;
    }
  }

  @Override
  public String toString() {
    return "ShoutEntry [mShoutEntryType=" + entryType + ", mDBHandle=" + dbHandle + ", ShoutID=" + shout.getShoutId() +
        ", ShoutState=" + shout.getState() + ", mLatitude=" + latitude + ", mLongitude=" + longitude +
        ", mCacheFillComplete=" + mCacheFillComplete + ", mTypeOfShout=" + typeOfShout + ", mTypeOfLock=" + typeOfLock +
        ", mCountOfContacts=" + countOfContacts + ", mCountOfCalendarEvents=" + countOfCalendarEvents + ", mCountOfMusic=" + countOfMusic +
        ", mCountOfFiles=" + countOfFiles + ", mCountOfImages=" + countOfImages + ", mCountOfVideos=" + countOfVideos +
        ", mCountOfMessages=" + countOfMessages + ", mIsMuted=" + muted + ", mDestBSSID=" + destBssid +
        ", mServedShouts=" + servedShouts + ", mSlaveId=" + slaveId + ", mSecondsRemaining=" + secondsRemaining + "]";
  }

  /**
   * Call after replacing shout, so that the previous and current indices differ when the transfer
   * has moved on to another blob.
   */
  void refreshBlobIndex() {
    mPreviousBlobIndex = mCurrentBlobIndex;
    mCurrentBlobIndex = shout.getCurrentBlobIndex();
  }

  void countBlobs() {
    // With a null or empty blob list, the counts decoded from the ID stay and a later call can
    // still count; once the flag is set, the method does nothing.
    if (mCacheFillComplete || shout.getBlobs() == null || shout.getBlobs().size() <= 0) {
      return;
    }
    // Counts are zeroed first so that the blob counts replace, rather than add to, the counts
    // decoded from the ID.
    countOfContacts = 0;
    countOfCalendarEvents = 0;
    countOfMusic = 0;
    countOfFiles = 0;
    countOfImages = 0;
    countOfVideos = 0;
    countOfMessages = 0;

    for (CommShoutBlob b : shout.getBlobs()) {
      // Category numbers outside 0 to 6 are counted nowhere. For example, two image blobs and one
      // video blob give countOfImages 2 and countOfVideos 1.
      switch (MimeUtils.getMimeCategory(b.getMimeType())) {
        case 0:
          countOfVideos++;
          break;
        case 1:
          countOfImages++;
          break;
        case 2:
          countOfMessages++;
          break;
        case 3:
          countOfCalendarEvents++;
          break;
        case 4:
          countOfContacts++;
          break;
        case 5:
          countOfMusic++;
          break;
        case 6:
          countOfFiles++;
          break;

      }
    }
    mCacheFillComplete = true;
  }
}
