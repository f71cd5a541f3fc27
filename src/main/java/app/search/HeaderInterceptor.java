package app.search;

import e0.p.c.Intrinsics;
import g0.f0_2;
import g0.j0_2;

import java.util.Map;
import java.util.Set;

public final class HeaderInterceptor implements g0.z_2 {
    public final SearchRepository repository;
    public final Map headers;

    // Copies the request and adds each configured header to it.
    @Override
    public final j0_2 a(g0.z_2.a chain) {
        g0.o0.h.f realInterceptorChain = (g0.o0.h.f) chain;
        f0_2 request = realInterceptorChain.e_4;
        if (request != null) {
            f0_2.a requestBuilder = new f0_2.a(request);
            requestBuilder.c(request.b, request.d);
            SearchRepository searchRepository = this.repository;
            Intrinsics.b(requestBuilder, "requestBuilder");
            Map map = this.headers;
            if (searchRepository != null) {
                // A null or empty header map sends the copied request without extra headers.
                if (map != null && !map.isEmpty()) {
                    for (String str : (Set<String>) map.keySet()) {
                        requestBuilder.b(str, (String) e0.k.c.b(map, str));
                    }
                }
                // The rebuilt request continues down the chain; the chain's other two arguments
                // pass through unchanged.
                return realInterceptorChain.b(requestBuilder.a(), realInterceptorChain.b, realInterceptorChain.c);
            }
            throw null;
        }
        throw null;
    }

    public HeaderInterceptor(SearchRepository searchRepository, Map map) {
        this.repository = searchRepository;
        this.headers = map;
    }
}
