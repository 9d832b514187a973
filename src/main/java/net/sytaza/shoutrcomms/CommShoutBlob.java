/*
 * Describes one file in a transfer: its path, name, MIME type, size and how much of it has been
 * transferred, which CommShout sums into total progress. The copy constructor copies each field,
 * so a snapshot keeps its counts when the source blob changes.
 */
package net.sytaza.shoutrcomms;

import java.io.Serializable;

public class CommShoutBlob implements Serializable {
	private static final long serialVersionUID = 8986132069611072315L;
	
	String mFilePath;
	String mMimeType;
	long mFileSize;
	String mFileName;
	long mTransferred;
	
	public CommShoutBlob(String fullPath, String fileName, String mimeType, long fileSize, long transferred)
	{
		this.mFilePath = fullPath;
		this.mFileName = fileName;
		this.mMimeType = mimeType;
		this.mFileSize = fileSize;
		this.mTransferred = transferred;
	}
	
	public CommShoutBlob(CommShoutBlob src)
	{
		this.mFilePath = src.mFilePath;
		this.mFileName = src.mFileName;
		this.mMimeType = src.mMimeType;
		this.mFileSize = src.mFileSize;
		this.mTransferred = src.mTransferred;
	}
	
	public final String getMimeType()
	{
		return this.mMimeType;
	}
	
	public final String getFileName()
	{
		return this.mFileName;
	}
	
	public final long getFileSize()
	{
		return this.mFileSize;
	}
	
	public final long getTransferred()
	{
		return this.mTransferred;
	}
}
