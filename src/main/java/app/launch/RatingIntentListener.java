/*
 * Handles a rating dialog button that leads somewhere. It logs the rating event when the context
 * is a BaseActivity, stores the current time under "last_rating_request", and then starts the
 * given intent from the held context.
 */
package app.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yahoo.onesearch.R;

import app.tracking.EventCategory;
import app.main.BaseActivity;

public final class RatingIntentListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Intent intent;
    public final SharedPreferences preferences;

    public RatingIntentListener(Context context, SharedPreferences preferences, Intent intent) {
        this.context = context;
        this.preferences = preferences;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // The event is logged only when the context is a BaseActivity. Other contexts go straight
        // to storing the timestamp.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getLogger().logEvent(context.getString(R.string.rating_instrumentation_event_name), EventCategory.UNCATEGORIZED, null);
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("last_rating_request", System.currentTimeMillis());
        // apply updates the in-memory value before returning, so the timestamp is recorded even if
        // the launch below throws.
        edit.apply();
        // Starts the intent after the timestamp is saved.
        this.context.startActivity(this.intent);
    }
}
