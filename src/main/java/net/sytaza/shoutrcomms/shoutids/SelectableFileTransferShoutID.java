package net.sytaza.shoutrcomms.shoutids;

/**
 * Its constructors implicitly call FileTransferShoutID's protected no-arg constructor. Only this
 * class's native init creates the object behind mNativeHandle.
 */
public class SelectableFileTransferShoutID extends FileTransferShoutID {
   
   /**
    * Create a ShoutID from the parameters passed in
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
   public SelectableFileTransferShoutID(String userName, int typeOfLock, long timeStamp, int countOfContacts,
         int countOfDates, int countOfFiles, int countOfImages, int countOfMessages,
         int countOfSongs, int countOfVideos) {
      
      // Calls this class's own private initFromData. Private methods are not overridden, so the
      // parent's native init is not used here.
      this.mNativeHandle = initFromData(userName, typeOfLock, timeStamp, countOfContacts, countOfDates, countOfFiles,
            countOfImages, countOfMessages, countOfSongs, countOfVideos);
   }
   
   /**
    * Create a ShoutID from a string
    * @param shoutString
    */
   public SelectableFileTransferShoutID( String shoutString )
   {
      this.mNativeHandle = initFromString(shoutString);
   }
   
   /**
    * Replaces the parent's finalize without calling super. The handle is passed to shutdown only
    * once, through this class's native method.
    */
   @Override
   protected void finalize() {
      shutdown( this.mNativeHandle );
   }
   
   private native long initFromData(String userName, int typeOfLock, long timeStamp, int countOfContacts,
         int countOfDates, int countOfFiles, int countOfImages, int countOfMessages,
         int countOfSongs, int countOfVideos);
   private native long initFromString(String shoutString);
   
   private native void shutdown( long handle );

   /**
    * Reports this class's own type of shout, independently of the parent's native getTOS.
    */
   @Override
   public native int getTOS();
}
