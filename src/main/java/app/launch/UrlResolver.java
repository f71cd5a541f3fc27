/*
 * Declares resolve, which maps a Uri to a UrlAction. UrlAction is an abstract base whose nested
 * final subclasses describe the outcomes. The bookmark, deeplink, feed, help and search actions
 * each carry one string value, and the open-intent action carries an Intent and a label. The
 * open-url and search-query actions only check that their argument is non-null.
 */
package app.launch;

import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface UrlResolver {
    UrlAction resolve(Uri uri);

    /**
     * Both constructors do nothing; every subclass calls the one taking a DefaultConstructorMarker
     * and passes null.
     */
    public static abstract class UrlAction {

        public static final class BookmarkAction extends UrlAction {
            public final String value;

            public BookmarkAction(String value) {
                super(null);
                this.value = value;
            }
        }

        public static final class DeeplinkAction extends UrlAction {
            public final String value;

            public DeeplinkAction(String value) {
                super(null);
                this.value = value;
            }
        }

        public static final class FeedAction extends UrlAction {
            public final String value;

            public FeedAction(String value) {
                super(null);
                this.value = value;
            }
        }

        public static final class HelpAction extends UrlAction {
            public final String value;

            public HelpAction(String value) {
                super(null);
                this.value = value;
            }
        }

        public static final class OpenIntentAction extends UrlAction {
            public final Intent intent;
            public final String label;

            public OpenIntentAction(String url, Intent intent, String label) {
                super(null);
                // A null url throws. The intent and label are stored without checks and may be
                // null.
                if (url == null) {
                    Intrinsics.checkNotNullParameter(url, "url");
                    throw null;
                }
                this.intent = intent;
                this.label = label;
            }
        }

        public static final class OpenUrlAction extends UrlAction {
            public OpenUrlAction(String url) {
                super(null);
                // A null url throws, and the action stores no fields.
                if (url == null) {
                    Intrinsics.checkNotNullParameter(url, "url");
                    throw null;
                }
            }
        }

        public static final class SearchAction extends UrlAction {
            public final String value;

            public SearchAction(String value) {
                super(null);
                this.value = value;
            }
        }

        public static final class SearchQueryAction extends UrlAction {
            public SearchQueryAction(String query) {
                super(null);
                // A null query throws, and the action stores no fields.
                if (query == null) {
                    Intrinsics.checkNotNullParameter(query, "query");
                    throw null;
                }
            }
        }

        public UrlAction(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public UrlAction() {
        }
    }
}
