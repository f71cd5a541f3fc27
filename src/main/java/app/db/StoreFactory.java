/*
 * Implements ServiceFactory by building a SearchRepository from the given context and preferences
 * and returning it as the SearchService.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.SearchRepository;
import e.a.a.search.api.SearchService;
import e.a.a.search.api.ServiceFactory;

public class StoreFactory implements ServiceFactory {
    @Override
    public SearchService create(Context context, SharedPreferences sharedPreferences) {
        // Each call builds a new repository; nothing is cached between calls.
        return new SearchRepository(context, sharedPreferences);
    }
}
