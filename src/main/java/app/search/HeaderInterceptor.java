/*
 * OkHttp interceptor that copies each outgoing request, sets every header from the map on the copy
 * and sends the copy on down the chain.
 */
package app.search;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    public final SearchRepository repository;
    public final Map headers;

    // Copies the request and adds each configured header to it.
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (request != null) {
            Request.Builder requestBuilder = request.newBuilder();
            SearchRepository searchRepository = this.repository;
            Map headers = this.headers;
            // A null repository, like a null request, ends in a NullPointerException from throw
            // null, so no request proceeds.
            if (searchRepository != null) {
                // A null or empty map sends the rebuilt request with no headers changed.
                if (headers != null && !headers.isEmpty()) {
                    for (String name : (Set<String>) headers.keySet()) {
                        // header() replaces any value already set under the same name instead of
                        // adding a second one. For example, a caller's Content-Type is overwritten
                        // by the map's value.
                        requestBuilder.header(name, (String) headers.get(name));
                    }
                }
                // The rebuilt request continues down the chain.
                return chain.proceed(requestBuilder.build());
            }
            throw null;
        }
        throw null;
    }

    public HeaderInterceptor(SearchRepository searchRepository, Map headers) {
        this.repository = searchRepository;
        this.headers = headers;
    }
}
