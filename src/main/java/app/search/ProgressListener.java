/*
 * Single-method callback that receives an integer progress value as it is reported.
 */
package app.search;

public interface ProgressListener {
  void onProgress(int progress);
}
