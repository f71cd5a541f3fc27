/*
 * Fetches search assist suggestions and publishes them as LiveData for the UI. loadSuggestions
 * makes the request on the io scheduler. On the main thread, it maps each entry to an SAItem, then
 * sets suggestions and the response's gprid. If the request fails, the error goes to
 * ErrorLoggingConsumer, and both LiveData values keep their previous contents.
 */
package app.search.assist

import android.webkit.URLUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import e.a.a.search.api.SearchService
import app.domains.TopLevelDomains
import com.yahoo.onesearch.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchAssistViewModel(private val searchNetworkManager: SearchService) : ViewModel() {

  private class ErrorLoggingConsumer<T> : Consumer<T> {
    // Reads the error message but does not report it anywhere.
    override fun accept(t: T) {
      (t as Throwable).message.toString()
    }

    companion object {
      val instance = ErrorLoggingConsumer<Any>()
    }
  }

  val suggestions = MutableLiveData<List<SAItem>>()
  val gprid = MutableLiveData<String>()

  /**
   * Example: for "news.example.com/path", the text before the first slash splits into three
   * labels. The last label, "com", is then checked against the TLD sets in lowercase. A single
   * word such as "weather" has only one label and yields false.
   */
  fun isWebsiteQuery(query: String) = when {
    URLUtil.isHttpsUrl(query) || URLUtil.isHttpUrl(query) -> true
    else -> {
      val domains = query.split("/").first().split(".")
      val domain = domains.last()

      domains.size > 1 && (
          domain.lowercase() in TopLevelDomains.genericTlds ||
              domain.lowercase() in TopLevelDomains.countryCodeTlds ||
              domain.lowercase() in TopLevelDomains.restrictedTlds ||
              domain.lowercase() in TopLevelDomains.infrastructureTlds ||
              domain.lowercase() in TopLevelDomains.sponsoredTlds ||
              domain.lowercase() in TopLevelDomains.testTlds)
    }
  }

  fun loadSuggestions(query: String?) {
    searchNetworkManager.getSearchAssist(query)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ result ->
          val isTrending = (result.q == "")
          val icon = if (isTrending) R.drawable.ic_trending else R.drawable.ic_small_search_gray
          suggestions.value = result.r.map {
            SAItem(it.k, icon, isTrending).apply {
              if (it.fd != null) {
                imageUrl = it.fd.imageUrl
                subTitle = it.fd.subtitle
              }
              // A suggestion that looks like a website gets the website icon. That icon only shows
              // when the item has no image URL.
              if (isWebsiteQuery(it.k)) {
                resourceId = R.drawable.ic_website
              }
            }
          }
          gprid.value = result.l.gprid
        }, ErrorLoggingConsumer.instance)
  }
}
