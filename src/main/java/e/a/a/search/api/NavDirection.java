/*
 * The two directions a navigation step can take: back or forward.
 */
package e.a.a.search.api;

public enum NavDirection {
    BACK,
    FORWARD
}
