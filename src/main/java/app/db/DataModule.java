package app.db;

// Its provider logic lives in AutomaticDataClearerProvider and WebViewTabManagerProvider.
public final class DataModule {
}
