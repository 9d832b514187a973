package net.sytaza.touchgallery.views;

/**
 * How far a gallery page is scrolled: whether its left and right edges are in view. A page that
 * is not zoomed in shows both, and only then does the pager page freely.
 */
public class ScrollState {

	/**
	 * Both start true, so a fresh page allows paging until scrolling reports otherwise.
	 */
	public boolean atLeftEdge = true;
	public boolean atRightEdge = true;

	public boolean isPagingAllowed() {
		return atLeftEdge && atRightEdge;
	}
}
