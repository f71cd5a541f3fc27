/*
 * Nested @Keep data classes model a response as Result, Response, then PrivateSearchKey, which
 * pairs a two-string Key with an integer ttl.
 */
package com.yahoo.onesearch.datamodel

import androidx.annotation.Keep

@Keep
object Crypto {

    @Keep
    data class Result(val response: Response)

    @Keep
    data class Response(val privateSearchKey: PrivateSearchKey)

    @Keep
    data class PrivateSearchKey(val key: Key, val ttl: Int)

    @Keep
    data class Key(val pubkey: String, val encv: String)

}
