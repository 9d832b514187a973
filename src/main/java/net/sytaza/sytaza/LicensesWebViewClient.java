/*
 * Keeps link taps inside the licences WebView: each requested URL is loaded into the same view,
 * and returning true tells WebView the load is handled.
 */
package net.sytaza.sytaza;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LicensesWebViewClient extends WebViewClient {
	final LeftMenuItemClickListener menuListener;

	LicensesWebViewClient(LeftMenuItemClickListener menuListener) {
		this.menuListener = menuListener;

	}

	// handle open links internally
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
