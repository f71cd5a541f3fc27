/*
 * Wraps a single mutable domain string; equality compares that string.
 */
package com.yahoo.onesearch.http2https.datamodel

data class HttpsFalsePositiveDomain(
    var domain: String
)
