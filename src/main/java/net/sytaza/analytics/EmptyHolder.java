/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package net.sytaza.analytics;

public final class EmptyHolder {
}
