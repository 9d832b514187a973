/*
 * Callback pair that FileListLoader fires when a directory load starts and finishes.
 */
package net.sytaza.libhelperactivities;

public interface FileAdapterListener {
	public void onLoadStarted();
	public void onLoadFinished();
}
