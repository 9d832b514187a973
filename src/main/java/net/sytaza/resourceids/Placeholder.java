/*
 * Declares an empty final class that has no members of its own.
 */
package net.sytaza.resourceids;

public final class Placeholder 
{
}
