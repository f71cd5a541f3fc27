/*
 * Nested @Keep data classes model a response as Result, Response, Search, Results, FeatureBar,
 * then a list of DataItem rows.
 */
package com.yahoo.onesearch.bookmarks

import androidx.annotation.Keep

@Keep
object FeatureBarResponse {

    @Keep
    data class Result(val response: Response)

    @Keep
    data class Response(val search: Search)

    /**
     * Results is nullable, so callers must handle a search with no feature bar.
     */
    @Keep
    data class Search(val results: Results?)

    @Keep
    data class Results(val featureBar: FeatureBar)

    @Keep
    data class FeatureBar(val data: List<DataItem>)

    @Keep
    data class DataItem(
        val featuredQuery: String?,
        val iconImg: String,
        val query: String,
        val text: String
    )

}
