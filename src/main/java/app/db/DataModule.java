package app.db;

// Its provider logic lives in DataClearerProvider and TabCleanerProvider.
public final class DataModule {
}
