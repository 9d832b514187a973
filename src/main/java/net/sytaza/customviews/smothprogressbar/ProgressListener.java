/*
 * Callback interface told when a progress animation starts and when it ends.
 */
package net.sytaza.customviews.smothprogressbar;

public interface ProgressListener {
  void onAnimationStart();
  void onAnimationEnd();
}
