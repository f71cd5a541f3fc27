/*
 * Receives ticks from the refresh timer started by ConfigLoader.refreshConfig. On a tick it gets a
 * config provider for the current locale and environment, installs it as the loader's sdk, and
 * asks it to fetch from the server. It then disposes the timer, so no further ticks arrive until
 * refreshConfig schedules again.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.ConfigProvider;
import app.config2.Environment;
import app.config.feature.ConfigProviderImpl;
import app.launch.LocaleResolver;

import com.yahoo.onesearch.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ForcedUpdateSubscriber implements Observer {
    public final Long interval;
    public final ConfigLoader loader;
    public final Context context;

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Storing the handle lets refreshConfig, and a later tick here, cancel this timer.
        ConfigLoader.subscription = disposable;
    }

    @Override
    public void onNext(Object value) {
        ((Number) value).longValue();
        String message = "onNext ForcedUpdate called: " + this.interval;
        Context context = this.context;

        String locale = String.valueOf(LocaleResolver.getLocale(context));
        SharedPreferences sharedPreferences = context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE);
        // The DEV environment is chosen only when the enable_app_config_init preference is true.
        Environment environment = sharedPreferences.getBoolean("enable_app_config_init", false)
                ? Environment.DEV : Environment.PRODUCTION;
        ConfigProvider provider = ConfigProvider.getInstance(
                context,
                context.getString(R.string.CUSTOMIZE_PACKAGE_NAME),
                environment,
                locale);
        this.loader.sdk = provider;
        ((ConfigProviderImpl) provider).fetchFromServer(true);
        // Disposing after the fetch makes each scheduled timer deliver a single tick.
        Disposable current = ConfigLoader.subscription;
        if (current != null && !current.isDisposed()) {
            ConfigLoader.subscription.dispose();
        }
    }

    public ForcedUpdateSubscriber(Long interval, ConfigLoader configLoader, Context context) {
        this.interval = interval;
        this.loader = configLoader;
        this.context = context;
    }
}
