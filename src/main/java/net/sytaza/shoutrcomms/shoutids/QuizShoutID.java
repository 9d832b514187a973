package net.sytaza.shoutrcomms.shoutids;

/**
 * Native-backed quiz shout ID. The handle comes from one of the two init calls and is released in
 * finalize.
 */
public class QuizShoutID extends GenericShoutID{
   private final static String TAG = "JQuizShoutID";
   
   /**
    * Init with data
    * @param data
    * @param offset
    */
   public QuizShoutID(String data, int offset)
   {
      // data and offset are handed to native code unchanged. Their interpretation is decided
      // there.
      mNativeHandle = initFromData(data, offset);
   }

   
   /**
    * Create a QuizShout ID from a string
    * @param shoutString
    */
   public QuizShoutID( String shoutString )
   {
      mNativeHandle = initFromString(shoutString);
   }
   
   @Override
   protected void finalize() {
      // Runs at most once per object, when the garbage collector finalizes it.
      shutdown( mNativeHandle );
   }
   
   private native long initFromData(String data, int offset);
   private native long initFromString(String shoutString);

   
   private native void shutdown( long handle );
   
   
   /**
    * Gets the description for this quiz.
    */
   public native String getDescription();
   
   @Override
   public native int getTOS();
   
   
   @Override
   public native String toString();
}
