/*
 * Declares an empty final class that has no members of its own.
 */
package net.sytaza.coupons;

public final class Reserved
{

}
