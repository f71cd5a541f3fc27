/*
 * Holds the parameters of one bloom filter; id defaults to 1 when omitted.
 */
package com.yahoo.onesearch.http2https.datamodel

data class HttpsBloomFilterSpec(
    val id: Int = 1,
    val bitCount: Int,
    val errorRate: Double,
    val totalEntries: Int,
    val sha256: String
) {
    companion object {
        const val HTTPS_BINARY_FILE = "HTTPS_BINARY_FILE"
    }
}
