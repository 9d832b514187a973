/*
 * One-method callback that MediaListFragment registers with its host activity through
 * addInterceptListener.
 */
package net.sytaza.musicselect;

public interface InterceptListener {
    public boolean interceptBackPress() ;
}
