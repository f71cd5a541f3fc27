/*
 * Maps a clicked URI to exactly one UrlAction by its scheme, and splits the http and https branch
 * by host.
 */
package app.launch;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * The app's UrlResolver: mailto links are BookmarkAction (the whole link), tel links FeedAction and
 * sms/smsto links HelpAction (the number), intent links OpenIntentAction with their fallback URL as
 * label, the app's own navigation links (https://app/navigation?q=...) SearchQueryAction, other web
 * links (maps links too, which the clients turn into DeeplinkAction) SearchAction, the rest
 * OpenUrlAction.
 */
public final class AppUrlResolver implements UrlResolver {

    @Override
    public UrlAction resolve(Uri uri) {
        String url = uri.toString();
        // A URI with no scheme takes the default branch; lower-casing lets "TEL:123" match the tel
        // case.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "mailto":
                return new UrlAction.BookmarkAction(url);
            case "tel":
                // The scheme-specific part drops the scheme, so "tel:123" yields "123".
                return new UrlAction.FeedAction(uri.getSchemeSpecificPart());
            case "sms":
            case "smsto":
                return new UrlAction.HelpAction(uri.getSchemeSpecificPart());
            case "intent":
                try {
                    // A malformed intent URI throws URISyntaxException and is then handled as a
                    // plain URL.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // The fallback label is null when the parsed intent carries no
                    // browser_fallback_url extra.
                    return new UrlAction.OpenIntentAction(url, intent, intent.getStringExtra("browser_fallback_url"));
                } catch (URISyntaxException e) {
                    return new UrlAction.OpenUrlAction(url);
                }
            case "http":
            case "https":
                // Only a host equal to app takes this branch; the path is not checked.
                if ("app".equals(uri.getHost())) {
                    String query = uri.getQueryParameter("q");
                    // A missing q parameter becomes an empty query rather than null.
                    return new UrlAction.SearchQueryAction(query == null ? "" : query);
                }
                return new UrlAction.SearchAction(url);
            default:
                return new UrlAction.OpenUrlAction(url);
        }
    }
}
