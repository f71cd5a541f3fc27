/*
 * The two loading phases a tab state provider reports: initializing, then finished.
 */
package app.tabs;

public enum InitState {
    INITIALIZING,
    FINISHED
}
