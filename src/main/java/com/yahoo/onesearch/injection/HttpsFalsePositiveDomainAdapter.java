/*
 * Moshi adapter methods: reading turns one JSON string into an HttpsFalsePositiveDomain, and
 * writing turns a list of them into a plain list of their domain strings.
 */
package com.yahoo.onesearch.injection;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;
import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomain;

import java.util.ArrayList;
import java.util.List;

public final class HttpsFalsePositiveDomainAdapter {
    @FromJson
    public final HttpsFalsePositiveDomain fromJson(String domain) {
        return new HttpsFalsePositiveDomain(domain);
    }

    @ToJson
    public final List<String> toJson(List<HttpsFalsePositiveDomain> httpsFalsePositiveDomains) {
        // The list is sized to the input up front; a null input list throws here.
        List<String> domains = new ArrayList<>(httpsFalsePositiveDomains.size());
        for (HttpsFalsePositiveDomain domain : httpsFalsePositiveDomains) {
            domains.add(domain.getDomain());
        }
        return domains;
    }
}
