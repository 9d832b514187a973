package com.lorrorix.customviews;

/**
 * placeholder for the auto-generated values
 */
public final class ResourceIds {
}
