package net.sytaza.libhelperactivities;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Implemented by a host activity that is not started to pick: it receives a finished multiple
 * selection and stays open.
 */
public interface SelectionResultHandler {
	/**
	 * uris holds the whole selection in one list, not one item per call.
	 */
	public void onSelectionResult(ArrayList<Uri> uris);
}
