/*
 * Declares a public final class that has no members and no behaviour.
 */
package net.sytaza.libhelperactivities;

public final class EmptyHolder
{
}
