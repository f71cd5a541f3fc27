/*
 * Creates the app component. Callers take a Builder from builder(), set both the application and
 * the service factory, then call build(). Each setter rejects null at once, and build() checks
 * that neither setter was skipped before it wires the component.
 */
package app.db;

import com.yahoo.onesearch.SearchApp;

import e.a.a.search.api.ServiceFactory;

/**
 * Builds AppComponentImpl from the application and the search service factory, with fresh modules.
 */
public final class DaggerAppComponent {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private SearchApp application;
        private ServiceFactory storeFactory;

        public Builder application(SearchApp application) {
            this.application = dagger.internal.Preconditions.checkNotNull(application);
            return this;
        }

        public Builder storeFactory(ServiceFactory storeFactory) {
            this.storeFactory = dagger.internal.Preconditions.checkNotNull(storeFactory);
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when application() was never called. It runs before the
            // storeFactory check, so a builder missing both reports the application.
            dagger.internal.Preconditions.checkBuilderRequirement(application, SearchApp.class);
            dagger.internal.Preconditions.checkBuilderRequirement(storeFactory, ServiceFactory.class);
            // Every build() creates new module instances, so two components built this way never
            // share module objects.
            return new AppComponentImpl(new AppModule(), new DatabaseModule(), new DaoModule(), new CleanerModule(),
                new HttpsModule(), application, storeFactory, null);
        }
    }
}
