/*
 * Holds a snapshot of one transfer task: its id, start time, state, command code, peer details and
 * blob list. It also keeps a total progress percent and the index of the first unfinished blob.
 * calcTotalProgress derives both from the blobs and leaves them at -1 when it cannot. The copy
 * constructor copies every blob, so a snapshot stays fixed while the source keeps changing.
 */
package net.sytaza.shoutrcomms;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class CommShout implements Serializable
{
	private static final long serialVersionUID = 2755784519818798048L;

	int mState;

	long mStartOfExec;

	String mShoutId;

	ArrayList<CommShoutBlob> mBlobs;

	int mLetsDoCommandCode;

	long mTaskId;

	/**
	 * Stays -1 when every blob is complete, when there are no blobs, or when progress was never
	 * calculated.
	 */
	int mCurrentBlobIndex = -1;

	int mTotalPercent = -1;

	String mPeerUserName;

	String mPeerUserEmail;

	String mPeerDeviceManufact;

	String mPeerDeviceModel;

	String mPeerDeviceOS;

	public CommShout(String shoutId, ArrayList<CommShoutBlob> blobs,
			long ts, int state, String peerUserName,
			String peerUserEmail, String peerDeviceManufact,
			String peerDeviceModel, String peerDeviceOS)
	{
		this.mShoutId = shoutId;
		// With a null list, progress is not computed, so both derived values remain -1.
		this.mBlobs = blobs;
		if (this.mBlobs != null)
			calcTotalProgress();
		this.mState = state;
		this.mStartOfExec = ts;
		this.mPeerUserName = peerUserName;
		this.mPeerUserEmail = peerUserEmail;
		this.mPeerDeviceManufact = peerDeviceManufact;
		this.mPeerDeviceModel = peerDeviceModel;
		this.mPeerDeviceOS  = peerDeviceOS;
	}

	public CommShout(String shoutId, ArrayList<CommShoutBlob> blobs)
	{
		this(shoutId, blobs, -1, 0, null, null, null, null, null);
	}

	public CommShout(CommShout src)
	{
		this.mState = src.mState;
		this.mStartOfExec = src.mStartOfExec;
		this.mShoutId = src.mShoutId;
		if (src.mBlobs != null)
		{
			this.mBlobs = new ArrayList<CommShoutBlob>();
			for (CommShoutBlob b : src.mBlobs)
			{
				this.mBlobs.add(new CommShoutBlob(b));
			}
			// Field initializers have already set both values to -1 at this point, so the copy
			// always recomputes them from its copied blobs rather than taking the source's values.
			if (this.mCurrentBlobIndex < 0 || this.mTotalPercent < 0)
				calcTotalProgress();
		}
		this.mLetsDoCommandCode = src.mLetsDoCommandCode;
		this.mPeerUserName = src.mPeerUserName;
		this.mPeerUserEmail = src.mPeerUserEmail;
		this.mPeerDeviceManufact = src.mPeerDeviceManufact;
		this.mPeerDeviceModel = src.mPeerDeviceModel;
		this.mPeerDeviceOS = src.mPeerDeviceOS;
		this.mTaskId = src.mTaskId;
	}

	public final int getState()
	{
		return mState;
	}

	public final ArrayList<CommShoutBlob> getBlobs()
	{
		return mBlobs;
	}

	public final String getShoutId()
	{
		return mShoutId;
	}

	public final String getPeerUserName()
	{
		return mPeerUserName;
	}

	public final String getPeerUserEmail()
	{
		return mPeerUserEmail;
	}

	public final String getPeerDeviceManufacturer()
	{
		return mPeerDeviceManufact;
	}

	public final String getPeerDeviceModel()
	{
		return mPeerDeviceModel;
	}

	public final String getPeerDeviceOS()
	{
		return mPeerDeviceOS;
	}

	public final long getStartOfExecMillis()
	{
		return mStartOfExec;
	}

	public final long getTaskId()
	{
		return mTaskId;
	}

	public int getLetsDoCommandCode()
	{
		return mLetsDoCommandCode;
	}

	public int getTotalProgressPercent()
	{
		return mTotalPercent;
	}

	public int getCurrentBlobIndex()
	{
		return mCurrentBlobIndex;
	}

	private void calcTotalProgress()
	{
		BigDecimal totalBytes = new BigDecimal(0);
		BigDecimal totalTransferred = new BigDecimal(0);
		for (int i = 0; i < mBlobs.size(); i++)
		{
			CommShoutBlob b = mBlobs.get(i);
			totalBytes = totalBytes.add(new BigDecimal(b.getFileSize()));
			totalTransferred = totalTransferred.add(new BigDecimal(b
					.getTransferred()));
			if (this.mCurrentBlobIndex < 0
					&& b.getTransferred() < b.getFileSize())
			{
				// first blob that is not yet fully transferred
				this.mCurrentBlobIndex = i;
			}
		}

		try
		{
			// Divides the transferred total by one hundredth of the size total. For sizes 100 and
			// 300 with 100 and 50 transferred, 150 / 4.000000000 gives 37.50, which is stored as
			// 37. A zero size total makes the divisor zero, which throws and leaves the percent at
			// -1.
			final BigDecimal percent = totalTransferred
					.divide(totalBytes.divide(new BigDecimal(100), 9,
							RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
			this.mTotalPercent = percent.intValue();
		}
		catch (ArithmeticException e)
		{
			// if can't determine, don't report any
		}
	}
}
