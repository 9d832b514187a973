/*
 * Holds five int constants with fixed values; their declaration order differs from their numeric
 * order.
 */
package net.sytaza.coupons;

public final class CouponIds 
{
	public static final int buy=0x7f070000;
	public static final int close=0x7f070002;
	public static final int coupon=0x7f070001;
	public static final int coupon_fail=0x7f070004;
	public static final int coupon_success=0x7f070003;
}
