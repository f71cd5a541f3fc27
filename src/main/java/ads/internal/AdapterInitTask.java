/*
 * Initializes the mediation adapters listed in the SDK's app settings, grouped by network name.
 * After an optional callback runs, it builds a map from each network name to the adapter class
 * names configured for it. For each network, it then asks the rewarded ad manager's loader for an
 * adapter and initializes it with the shared wrapped app context and that network's class names. A
 * failure on one network is caught so the remaining networks are still processed.
 */
package ads.internal;

import android.content.Context;

import vendor.platform.android.services.core.ads.AdapterConfig;
import vendor.platform.android.services.core.ads.AdapterConfigGroup;
import vendor.platform.android.services.core.ads.AdapterWrapper;
import vendor.platform.android.services.core.ads.MediationAdapter;
import vendor.platform.android.services.core.ads.RewardedAdManager;
import vendor.platform.android.services.wrapper.ObjectWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterInitTask implements Runnable {
    public final Runnable callback;
    public final AdsServiceImpl service;

    public AdapterInitTask(AdsServiceImpl service, Runnable callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.service.appContext;
        AdUtil.assertMainThread("Adapters must be initialized on the main thread.");
        Map<String, AdapterConfigGroup> adapters = ServiceRegistry.sdkState().settings().appSettings().adapterConfigs;
        // With a null or empty adapter map, nothing runs at all, not even the callback.
        if (adapters != null && !adapters.isEmpty()) {
            if (this.callback != null) {
                // If the callback throws, the whole task stops and no adapter is initialized.
                try {
                    this.callback.run();
                } catch (Throwable ignored) {
                    return;
                }
            }

            // If no rewarded ad manager instance exists, the callback has already run but every
            // adapter is skipped.
            RewardedAdManager adapterRegistry = RewardedAdManager.instance;

            if (adapterRegistry != null) {
                Collection<AdapterConfigGroup> adapterResponses = adapters.values();
                Map<String, List<String>> mediationConfig = new HashMap<>();
                // A single wrapper around the app context is shared by every initialize call
                // below.
                ObjectWrapper wrappedContext = new ObjectWrapper(context);

                for (AdapterConfigGroup adapterBundle : adapterResponses) {
                    for (AdapterConfig adapter : adapterBundle.configs) {
                        String className = adapter.className;

                        // Example: config A with networks [n1, n2] and config B with [n1] gives n1
                        // -> [A, B] and n2 -> [A]. A network is added even when className is null,
                        // so it can end up with an empty list and still be initialized with that
                        // empty list.
                        for (String networkName : adapter.networkNames) {
                            if (!mediationConfig.containsKey(networkName)) {
                                mediationConfig.put(networkName, new ArrayList<>());
                            }
                            if (className != null) {
                                mediationConfig.get(networkName).add(className);
                            }
                        }
                    }
                }

                for (Map.Entry<String, List<String>> entry : mediationConfig.entrySet()) {
                    String adapterName = entry.getKey();
                    // Any Throwable from the lookup or initialization is caught here, so the loop
                    // moves on to the next network.
                    try {
                        AdapterWrapper adapter = adapterRegistry.adapterLoader.getAdapter(adapterName);
                        // Networks the loader has no adapter for are skipped.
                        if (adapter == null) {
                            continue;
                        }
                        MediationAdapter baseAdapter = adapter.adapter;
                        // Adapters that already report being initialized are skipped, as are
                        // adapters that do not support initialization.
                        if (baseAdapter.isInitialized()) {
                            continue;
                        }
                        if (baseAdapter.supportsInitialization()) {
                            // The adapter receives the class names collected for its network in
                            // the grouping loop above.
                            baseAdapter.initialize(wrappedContext, adapter.listener, entry.getValue());
                            String aName = String.valueOf(adapterName);
                            if (aName.length() != 0)
                            {
                                "Initialized rewarded video mediation adapter ".concat(aName);
                            } else
                            {
                                new String("Initialized rewarded video mediation adapter ");
                            }
                        }
                    } catch (Throwable ignored) {
                        String aName = String.valueOf(adapterName);
                    }
                }
            }
        }
    }
}
