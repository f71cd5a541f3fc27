/*
 * Handles a rating dialog button. When the context is a BaseActivity, it logs the rating event,
 * named by a string resource, through that activity's logger. In every case it records the current
 * time under "last_rating_request" in the given preferences.
 */
package app.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.yahoo.onesearch.R;

import app.tracking.EventCategory;
import app.main.BaseActivity;

public final class RatingDialogListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final SharedPreferences preferences;

    public RatingDialogListener(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only a BaseActivity supplies a logger here, so other contexts skip logging and go
        // straight to saving the time.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getLogger().logEvent(context.getString(R.string.rating_instrumentation_event_name), EventCategory.UNCATEGORIZED, null);
        }
        SharedPreferences.Editor edit = preferences.edit();
        // Stores milliseconds since the epoch from System.currentTimeMillis.
        edit.putLong("last_rating_request", System.currentTimeMillis());
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        edit.apply();
    }
}
