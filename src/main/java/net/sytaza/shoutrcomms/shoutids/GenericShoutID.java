package net.sytaza.shoutrcomms.shoutids;

/**
 * Base for the shout ID wrappers. Each concrete subclass holds one native object through
 * mNativeHandle.
 */
public abstract class GenericShoutID {
   private static final String TAG = "JGenericShoutID";

   /**
    * Values returned by getTOS, both the static form and the instance form.
    */
   public static final int TOS_FILETRANSFER = 0;
   public static final int TOS_SELECTABLEFILETRANSFER = 1;
   public static final int TOS_QUIZ = 2;

   static {
      // Runs once, when the class is initialised, so the library is loaded before any subclass
      // native method is called.
      System.loadLibrary("shoutrcomms");
   }

   /**
    * Stays 0 until a subclass constructor stores the native init result.
    */
   protected long mNativeHandle;

   /**
    * Returns true if the string starts with a ShoutID
    * 
    * @param shoutString
    *           string that includes shoutId at front
    */
   static public native boolean isShoutID(String shoutString);


   /**
    * Returns the integer for the type of shout that this shoutID is
    * 
    * @param shoutString
    *           string that includes shoutId at front
    * @return TOS_FILETRANSFER etc
    */
   static public native int getTOS(String shoutString);

   /**
    * Gets the Type Of Shout (TOS) for this shoutId. One of TOS_FILETRANSFER,
    * TOS_SELECTABLEFILETRANSFER, TOS_QUIZ
    */
   public abstract int getTOS();

   @Override
   public abstract String toString();
}
