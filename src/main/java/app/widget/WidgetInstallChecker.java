/*
 * Tells whether the search widget has at least one instance placed, by asking AppWidgetManager for
 * the widget ids bound to that provider class in this app.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.yahoo.onesearch.widget.SearchWidget;

import kotlin.jvm.internal.Intrinsics;

public final class WidgetInstallChecker {

    public final Context context;

    public WidgetInstallChecker(Context context) {
        // Intrinsics.checkNotNullParameter throws a NullPointerException naming the parameter, so
        // the throw null after it is not reached.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        this.context = context;
    }

    public boolean hasInstalledWidgets() {
        Context receiver = this.context;
        if (receiver == null) {
            Intrinsics.checkNotNullParameter(receiver, "$this$hasInstalledWidgets");
            throw null;
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(receiver);
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(receiver, SearchWidget.class));
        Intrinsics.checkNotNullExpressionValue(widgetIds, "manager.getAppWidgetIds(\u2026earchWidget::class.java))");
        // An id array such as [12] gives true; an empty array means no widget is placed, so the
        // method returns false.
        return !(widgetIds.length == 0);
    }
}
