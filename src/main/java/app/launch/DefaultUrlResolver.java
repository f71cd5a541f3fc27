package app.launch;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * The app's UrlResolver: mail, phone and text links, intent links, the app's own navigation links
 * (host "app", e.g. https://app/navigation?q=home) and web pages, in the action types that
 * WebNavigator.handleNavigation and the web view clients branch on.
 */
public final class DefaultUrlResolver implements UrlResolver {
    @Override
    public UrlAction resolve(Uri uri) {
        String url = uri.toString();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "mailto":
                return new UrlAction.BookmarkAction(url);
            case "tel":
                return new UrlAction.FeedAction(uri.getSchemeSpecificPart());
            case "sms":
            case "smsto":
                return new UrlAction.HelpAction(uri.getSchemeSpecificPart());
            case "intent":
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    return new UrlAction.OpenIntentAction(url, intent, intent.getStringExtra("browser_fallback_url"));
                } catch (URISyntaxException e) {
                    return new UrlAction.OpenUrlAction(url);
                }
            case "http":
            case "https":
                if ("app".equals(uri.getHost())) {
                    return new UrlAction.SearchQueryAction(url);
                }
                return new UrlAction.SearchAction(url);
            default:
                return new UrlAction.OpenUrlAction(url);
        }
    }
}
