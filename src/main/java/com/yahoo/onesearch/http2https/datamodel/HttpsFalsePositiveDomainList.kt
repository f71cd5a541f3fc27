/*
 * Groups a list of domain entries into one data object.
 */
package com.yahoo.onesearch.http2https.datamodel

data class HttpsFalsePositiveDomainList(val data: List<HttpsFalsePositiveDomain>)
