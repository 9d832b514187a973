/*
 * Shared base for the shout row views. It looks up the lock icon and the content-type flipper,
 * records the bound ShoutEntry, and picks which flipper child to show from the entry's content
 * counts. Subclasses call super.bindViews and super.bindShout before their own work, and implement
 * bindDetails. describeTransfer and peerNameFromId are static helpers for subclasses; the
 * current-send row uses the first to label each receiver.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.List;

import net.sytaza.customviews.SVGView;
import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.shoutrcomms.shoutids.GenericShoutID;
import net.sytaza.shoutrcomms.shoutids.SelectableFileTransferShoutID;

public abstract class SavEntryBase extends RelativeLayout {

    private String logTag = "AbstractSAV_Entry";

    protected ViewGroup passDisplay;
    private SVGView tolIcon;
    /**
     * Set by bindShout and read by updateTolIcon; null until the first bind.
     */
    protected ShoutEntry shout;
    private ViewFlipper flipper;

    public SavEntryBase(Context context) {
        super(context);
    }

    public SavEntryBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SavEntryBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindViews() {
        tolIcon = (SVGView)findViewById(R.id.sav_entry_tol);
        passDisplay = (ViewGroup)findViewById(R.id.sav_entry_passdisplay);
        flipper = (ViewFlipper)findViewById(R.id.sav_entry_tos);
    }

	/**
	 * Needs shout to be set. A locked shout gets the private icon and any other the public one,
	 * both drawn in white with the same accent color.
	 */
	protected void updateTolIcon() {
        Log.v(logTag, "TOS" + shout.typeOfShout + " TOL" + shout.typeOfLock);
        if (shout.hasLock) {
            tolIcon.setImageSVGWithColors(R.raw.icon_private, getResources().getColor(R.color.white), getResources().getColor(R.color.sav_tolcolor));
        } else {
            tolIcon.setImageSVGWithColors(R.raw.icon_public, getResources().getColor(R.color.white), getResources().getColor(R.color.sav_tolcolor));
        }
	}

    /**
     * Sums the size and the transferred bytes over all blobs of the shout. For example, a 2 MB
     * blob with 1 MB sent and a 3 MB blob fully sent give formatSize(4 MB) + " / " + formatSize(5
     * MB). With no blobs, both sides are formatted from zero.
     */
    protected static String describeTransfer(CommShout shout) {
        String mb;

        long fsize=0;
        long trans=0;


        List<CommShoutBlob> blobs = shout.getBlobs();


        for (CommShoutBlob b: blobs) {
            fsize += b.getFileSize();
            trans += b.getTransferred();
        }


        mb = AppUtils.formatSize(trans) + " / " + AppUtils.formatSize(fsize);

        return mb;
    }

    public void bindShout(ShoutEntry ent, LayoutInflater inflater, boolean doAnimation) {
        shout = ent;
        updateTolIcon();

        boolean hasMix = false;
        int toShowIdx = -1;

        // Indexes 0 to 6 stand for videos, images, messages, calendar events, contacts, music and
        // files; 7 is the description child and 8 the mixed child.
        for (int i=0; i<8; i++) {

            boolean hasEln = false;



            if (ent.description!=null) {
                toShowIdx=7;
                break;
            }
                //force everything on description when one is set;

            switch (i) {

                case 0:
                    if (ent.countOfVideos>0) {
                        hasEln=true;
                    }
                    break;

                case 1:
                    if (ent.countOfImages>0) {
                        hasEln=true;
                    }
                    break;

                case 2:
                    if (ent.countOfMessages>0) {
                        hasEln=true;
                    }
                    break;

                case 3:
                    if (ent.countOfCalendarEvents>0) {
                        hasEln=true;
                    }
                    break;

                case 4:
                    if (ent.countOfContacts>0) {
                        hasEln=true;
                    }
                    break;

                case 5:
                    if (ent.countOfMusic>0) {
                        hasEln=true;
                    }
                    break;


                case 6:
                    if (ent.countOfFiles>0) {
                        hasEln=true;
                    }
                    break;

            }

            // The first type with a positive count becomes the choice, and any later one marks a
            // mix, which turns the choice into 8. For example, images alone give 1, videos plus
            // messages give 8, and no counts with no description leave -1.
            if (hasEln) {
                if (toShowIdx==-1) {
                    toShowIdx=i;
                } else {
                    hasMix=true;
                }
            }

            // more than one content type: show the mixed view
            if (hasMix) {
                toShowIdx = 8;
            }
        }



        // flipper is null when the inflated layout has no such view, and then no child is chosen.
        if (flipper!=null) {
            flipper.setDisplayedChild(toShowIdx);
        }

    }

    /**
     * Returns the user name encoded in file-transfer and selectable-file-transfer shout IDs; any
     * other type, or a string that is not a shout ID, gives null.
     */
    protected static String peerNameFromId(String id) {
        int type=-1;

        if (GenericShoutID.isShoutID(id)) {
            type = GenericShoutID.getTOS(id);
        }
        String retVal = null;

        if (type==GenericShoutID.TOS_FILETRANSFER) {
            FileTransferShoutID gid =  new FileTransferShoutID(id);
            retVal = gid.getUserName();

        } else if (type==GenericShoutID.TOS_SELECTABLEFILETRANSFER) {
            SelectableFileTransferShoutID gif = new SelectableFileTransferShoutID(id);
            retVal = gif.getUserName();
        }





        return retVal;
    }


    @Override
    public String toString (){
        return "I am a GroupItem";
    }



	/**
	 * Each subclass fills its own state-dependent views here from the entry.
	 */
	public abstract void bindDetails(ShoutEntry ent, LayoutInflater s);

}
