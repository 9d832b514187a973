package net.sytaza.libhelperactivities;

/**
 * Marker interface.
 */
public interface ActionCallback {



}
