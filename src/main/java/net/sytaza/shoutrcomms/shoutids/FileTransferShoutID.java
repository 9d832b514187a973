package net.sytaza.shoutrcomms.shoutids;

/**
 * Java wrapper for a native shout ID object. The constructors store the native object's handle,
 * and finalize passes it to shutdown.
 */
public class FileTransferShoutID extends GenericShoutID {
   private static final String TAG = "JFileTransferShoutID";

   /**
    * The numbering does not follow declaration order: OPEN 0, PIN 1, PASS 2, PATTERN 3.
    * getTypeOfLock returns one of these.
    */
   public static final int TOL_OPEN = 0;
   public static final int TOL_PASS = 2;
   public static final int TOL_PATTERN = 3;
   public static final int TOL_PIN = 1;

   /**
    * Create a new ShoutID with the parameters passed in
    * 
    * @param userName
    * @param typeOfLock
    * @param timeStamp
    * @param countOfContacts
    * @param countOfDates
    * @param countOfFiles
    * @param countOfImages
    * @param countOfMessages
    * @param countOfSongs
    * @param countOfVideos
    */
   public FileTransferShoutID(String userName, int typeOfLock, long timeStamp, int countOfContacts,
         int countOfDates, int countOfFiles, int countOfImages, int countOfMessages,
         int countOfSongs, int countOfVideos) {
      // The value returned by the native init becomes the handle passed to shutdown on
      // finalization.
      this.mNativeHandle = initFromData(userName, typeOfLock, timeStamp, countOfContacts,
            countOfDates, countOfFiles, countOfImages, countOfMessages, countOfSongs, countOfVideos);
   }

   /**
    * Create a ShoutID from a string
    * 
    * @param shoutString
    */
 
   public FileTransferShoutID(String shoutString) {
      this.mNativeHandle = initFromString(shoutString);
   }

   /**
    * Leaves mNativeHandle at 0. Subclass constructors reach this through an implicit super() and
    * then store their own handle, so no second native object is created here.
    */
   protected FileTransferShoutID() {
   }

   /**
    * A subclass that overrides this without calling super replaces this shutdown call.
    */
   @Override
   protected void finalize() {
      shutdown(this.mNativeHandle);
   }

   private native long initFromData(String userName, int typeOfLock, long timeStamp,
         int countOfContacts, int countOfDates, int countOfFiles, int countOfImages,
         int countOfMessages, int countOfSongs, int countOfVideos);

   private native long initFromString(String shoutString);

   /**
    * Tests whether the shout ID passed in is a valid filetransfer shoutID
    * @param shoutID
    */
   static public native boolean isValid(String shoutID);


   private native void shutdown(long handle);

   public native int getCountOfContacts();

   public native int getCountOfDates();

   public native int getCountOfFiles();

   public native int getCountOfImages();

   public native int getCountOfMessages();

   public native int getCountOfSongs();

   public native int getCountOfVideos();

   @Override
   public native int getTOS();

   public native long getTimeStamp();

   
   /**
    * Returns the Type of lock that this ShoutID defines. One of TOL_OPEN, TOL_PIN, TOL_PASS, TOL_PATTERN
    */
   public native int getTypeOfLock();

   /**
    * Returns the User name specified in the FileTransferShoutID
    */
   public native String getUserName();

   @Override
   public native String toString();
}
