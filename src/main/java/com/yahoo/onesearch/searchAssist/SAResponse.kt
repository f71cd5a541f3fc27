/*
 * Nests the data classes of one response: Result holds a list of ResponseList entries, the string
 * q and a GpridResponse.
 */
package com.yahoo.onesearch.searchAssist

import androidx.annotation.Keep

@Keep
object SAResponse {
    @Keep
    data class Result(
        val r: List<ResponseList>,
        val q: String,
        val l: GpridResponse
    )

    @Keep
    data class GpridResponse(
        val gprid: String
    )

    /**
     * Because fd is nullable, an entry may carry no SubDomain.
     */
    @Keep
    data class ResponseList(
        val k: String,
        val m: String,
        val fd: SubDomain?
    )

    @Keep
    data class SubDomain(
        val imageUrl: String,
        val subtitle: String
    )
}
