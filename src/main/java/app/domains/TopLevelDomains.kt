/*
 * Fixed sets of lower-case top-level domain labels, one set per kind, built once when the object
 * is first used.
 */
package app.domains

import java.util.Locale

/**
 * Top-level domains by kind, lower case, as search assist tells a typed web address from a query.
 * The country codes are the ISO 3166 two-letter codes plus the ones in use that are not in it.
 */
object TopLevelDomains {
    val genericTlds = setOf("com", "net", "org", "info", "xyz", "online", "site", "top", "app", "dev",
            "shop", "store", "blog", "club", "live", "news", "tech", "cloud", "page", "website")
    /**
     * Locale.ROOT keeps "IT" as "it" even under a Turkish default locale, and the set union drops
     * any extra label that is already present.
     */
    val countryCodeTlds = Locale.getISOCountries().map { it.lowercase(Locale.ROOT) }.toSet() + setOf("uk", "eu", "ac", "su")
    val restrictedTlds = setOf("biz", "name", "pro")
    val infrastructureTlds = setOf("arpa")
    val sponsoredTlds = setOf("aero", "asia", "cat", "coop", "edu", "gov", "int", "jobs", "mil", "mobi",
            "museum", "post", "tel", "travel", "xxx")
    val testTlds = setOf("example", "invalid", "localhost", "test")
}
