/*
 * Lazily creates, on the first getInstance call, one shared holder for a View reference and a
 * visibility flag that starts as true.
 */
package app.search;

import android.view.View;

public final class SharedView {

    public View view;
    public static SharedView instance;
    public boolean isVisible;

    public SharedView() {
        isVisible = true;
    }

    public static SharedView getInstance() {
        if (instance == null) {
            instance = new SharedView();
        }
        return instance;
    }


}
