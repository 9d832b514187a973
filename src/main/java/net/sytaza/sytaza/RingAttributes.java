package net.sytaza.sytaza;

/**
 * Styleable index arrays that CircleLayout, DropZone_Target and Data_Ring read by index; they hold
 * the R values of the declare-styleables of the same names (values/attrs.xml).
 */
public final class RingAttributes
{
	/**
	 * These are the same array objects as in R, so writing an element changes it everywhere.
	 */
	public static final int[] CircleLayout = R.styleable.CircleLayout;
	public static final int[] Ring = R.styleable.Ring;
	public static final int[] Data_Ring = R.styleable.Data_Ring;
}
