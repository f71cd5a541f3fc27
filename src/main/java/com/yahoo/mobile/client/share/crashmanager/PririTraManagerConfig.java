package com.yahoo.mobile.client.share.crashmanager;

import priritra.util.PririTraLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CrashManager Configuration.
 */
@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class PririTraManagerConfig {

    // The upload URL setters add a trailing slash to custom values; these defaults already end in
    // one.
    public static final String CRASHES_API_BASE_URL = "https://crashes.mobile.example/";
    public static final String EXCEPTIONS_API_BASE_URL = "https://exceptions.mobile.example/";

    /**
     * Scopes for including system settings objects in crash reporting.
     * <p>
     * Care should be taken when specifying the scope of system settings collected. The {@link
     * #SECURE} scope data may contain PII (Personal Identifiable Information). By default {@code
     * SECURE} is excluded.
     *
     * @see PririTraManagerConfig#setIncludeSystemSettings(EnumSet)
     */
    public enum SettingsScope {
        /** The {@code system} scope of {@link android.provider.Settings} data.*/
        SYSTEM,
        /**
         * The {@code secure} scope of {@link android.provider.Settings} data.
         *
         *@see #defaultScopes
         */
        SECURE,
        /** The {@code global} scope of {@link android.provider.Settings} data.*/
        GLOBAL;

        /**
         * A default collection of scopes to collect system settings from. This excludes
         * {@link #SECURE}.
         */
        public static final EnumSet<SettingsScope> defaultScopes =
                EnumSet.complementOf(EnumSet.of(SECURE));
        /** An empty collection of scopes to collect no settings from. */
        public static final EnumSet<SettingsScope> noScopes = EnumSet.noneOf(SettingsScope.class);

        /**
         * Get an array of names of the given scopes.
         *
         * @param scopes The scopes to get names of.
         */
        public static String[] namesOf(EnumSet<SettingsScope> scopes) {
            // Names come out in EnumSet iteration order, which is declaration order. An empty set
            // gives an empty array.
            ArrayList<String> names = new ArrayList<>(scopes.size());
            for (SettingsScope scope : scopes) {
                // An enum's toString() is its declared name unless overridden, e.g. "GLOBAL".
                names.add(scope.toString());
            }
            return names.toArray(new String[names.size()]);
        }
    }


    public boolean nativeReporting = true;
    public boolean nativeUnwinding = true;
    public boolean registerPrivacyClient = true;
    public boolean requireReportApproval = false;
    public List<String> includeBuildConfigDetails = new ArrayList<>(5);
    public boolean includeCarrierName = true;
    public boolean includeDisplayDetails = true;
    public boolean includeEnvironmentDetails = true;
    public boolean includeLocaleName = true;
    public boolean includeLogCat = true;
    public boolean includeSystemFeatureDetails = true;
    // This starts out as the shared defaultScopes instance itself, not a copy.
    public EnumSet<SettingsScope> includeSystemSettings = SettingsScope.defaultScopes;
    public boolean includeWebViewPackageInfo = false;
    public PririTraSeverity minimumReportingSeverity = PririTraSeverity.DEBUG;
    public String crashesBaseURL = CRASHES_API_BASE_URL;
    public String exceptionsBaseURL = EXCEPTIONS_API_BASE_URL;


    // A name that is already present is ignored, so the list holds each name once, in first-added
    // order. That order matters because isSameConfig compares the arrays position by position.
    public PririTraManagerConfig addIncludeBuildConfigDetails(String buildConfigName) {
        if (includeBuildConfigDetails.indexOf(buildConfigName) == -1) {
            includeBuildConfigDetails.add(buildConfigName);
        }
        return this;
    }

    /**
     * Get the base URL used for crash data uploads.
     *
     * @return the API endpoint base URL.
     * @deprecated Use {@link #crashesBaseURL()}.
     */
    @Deprecated
    public String baseUrl() {
        return crashesBaseURL();
    }

    /**
     * Get the base URL used for crash data uploads.
     *
     * @return the API endpoint base URL.
     */
    public String crashesBaseURL() {
        return crashesBaseURL;
    }

    // Always returns null; kept only so existing callers still compile.
    @Deprecated
    public String crashEventName() {
        return null;
    }

    public String exceptionsBaseURL() {
        return exceptionsBaseURL;
    }

    /** Creates a snapshot of these settings at a specific time. */
    public FrozenConfig freeze(String appID, File reportDir) {
        return new FrozenConfig(this, appID, reportDir);
    }

    public String[] includeBuildConfigDetails() {
        // Returns a new array, so callers cannot change the list through it.
        return includeBuildConfigDetails.toArray(new String[includeBuildConfigDetails.size()]);
    }

    public boolean includeCarrierName() {
        return includeCarrierName;
    }

    public boolean includeDisplayDetails() {
        return includeDisplayDetails;
    }

    public boolean includeEnvironmentDetails() {
        return includeEnvironmentDetails;
    }

    public boolean includeLocaleName() {
        return includeLocaleName;
    }

    public boolean includeLogCat() {
        return includeLogCat;
    }

    // Always returns true; the matching setter has no effect.
    @Deprecated
    @SuppressWarnings("SameReturnValue")
    public boolean includeProcessStatusDetails() {
        return true;
    }

    public boolean includeSystemFeatureDetails() {
        return includeSystemFeatureDetails;
    }

    /**
     * Check if the system settings should be included in reporting.
     *
     * @return {@code true} if the Settings table should be included.
     */
    public boolean includeSystemSettingDetails() {
        return !includeSystemSettings.isEmpty();
    }

    /**
     * Get a copy of scopes used to include system settings in crash reports. Returned value can be
     * manipulated for one-off usages.
     * <p>
     * Please see the warning for {@link SettingsScope#SECURE} in {@link
     * #setIncludeSystemSettings(EnumSet)}.
     */
    public EnumSet<SettingsScope> includeSystemSettings() {
        // Returns a clone so a caller's edits never change this config.
        return includeSystemSettings.clone();
    }

    public boolean includeWebViewPackageInfo() {
        return includeWebViewPackageInfo;
    }

    public PririTraSeverity minimumReportingSeverity() {
        return minimumReportingSeverity;
    }

    @Deprecated
    public String nativeCrashEventName() {
        return null;
    }

    public boolean nativeReportingEnabled() {
        return nativeReporting;
    }

    public boolean nativeUnwindingEnabled() {
        return nativeUnwinding;
    }

    public boolean registerPrivacyClient() {
        return registerPrivacyClient;
    }

    public boolean requireReportApproval() {
        return requireReportApproval;
    }

    /**
     * Set the base URL used to upload crash data.
     *
     * @param urlInput The API endpoint base URL, or null for the default value.
     * @return the modified configuration.
     * @deprecated Use {@link #setCrashesBaseURL(String)}.
     */
    @Deprecated
    public PririTraManagerConfig setBaseUrl(String urlInput) {
        return setCrashesBaseURL(urlInput);
    }

    /**
     * This no-op method has been deprecated.
     *
     * @return this config.
     */
    @Deprecated
    public PririTraManagerConfig setCrashEventName(String crashEventName) {
        return this;
    }

    /**
     * Set the base URL used to upload crash data.
     *
     * @param urlInput The API endpoint base URL, or null for the default value.
     * @return the modified configuration.
     */
    public PririTraManagerConfig setCrashesBaseURL(String urlInput) {
        String cleanedURL = urlInput;
        if (cleanedURL == null) {
            cleanedURL = CRASHES_API_BASE_URL;
        } else if (!cleanedURL.endsWith("/")) {
            cleanedURL += '/';
        }
        crashesBaseURL = cleanedURL;
        return this;
    }

    public PririTraManagerConfig setExceptionsBaseURL(String urlInput) {
        // Same rules as setCrashesBaseURL: null restores the default, and a trailing slash is
        // added so the endpoint is appended rather than replacing the last segment.
        String cleanedURL = urlInput;
        if (cleanedURL == null) {
            cleanedURL = EXCEPTIONS_API_BASE_URL;
        } else if (!cleanedURL.endsWith("/")) {
            cleanedURL += '/';
        }
        exceptionsBaseURL = cleanedURL;
        return this;
    }

    public PririTraManagerConfig setIncludeCarrierName(boolean yes) {
        includeCarrierName = yes;
        return this;
    }

    public PririTraManagerConfig setIncludeDisplayDetails(boolean yes) {
        includeDisplayDetails = yes;
        return this;
    }

    public PririTraManagerConfig setIncludeEnvironmentDetails(boolean yes) {
        includeEnvironmentDetails = yes;
        return this;
    }

    public PririTraManagerConfig setIncludeLocaleName(boolean yes) {
        includeLocaleName = yes;
        return this;
    }

    public PririTraManagerConfig setIncludeLogCat(boolean yes) {
        includeLogCat = yes;
        return this;
    }

    @Deprecated
    public PririTraManagerConfig setIncludeProcessStatusDetails(boolean yes) {
        return this;
    }

    public PririTraManagerConfig setIncludeSystemFeatureDetails(boolean yes) {
        includeSystemFeatureDetails = yes;
        return this;
    }

    /**
     * Set whether the system settings table should be included in reports.
     *
     * @param yes {@code true} causes the Settings table to be included in reports.
     */
    public PririTraManagerConfig setIncludeSystemSettingDetails(boolean yes) {
        // Assigns the shared static sets directly, without cloning them.
        includeSystemSettings = yes ? SettingsScope.defaultScopes : SettingsScope.noScopes;
        return this;
    }

    /**
     * Set which scopes of Settings table are included in reports.
     *
     * @param scopes a set of settings scopes to include.
     */
    public PririTraManagerConfig setIncludeSystemSettings(EnumSet<SettingsScope> scopes) {
        // Stores a copy, so later edits to the caller's set do not change this config. A null set
        // throws NullPointerException.
        includeSystemSettings = scopes.clone();
        return this;
    }

    /**
     * Set whether information about the System WebView package is included in a crash report.
     * Default value is false.
     */
    public PririTraManagerConfig setIncludeWebViewPackageInfo(boolean yes) {
        includeWebViewPackageInfo = yes;
        return this;
    }

    public PririTraManagerConfig setMinimumReportingSeverity(PririTraSeverity severity) {
        minimumReportingSeverity = severity;
        return this;
    }

    /**
     * This no-op method has been deprecated.
     *
     * @return this config.
     */
    @Deprecated
    public PririTraManagerConfig setNativeCrashEventName(String nativeEventName) {
        return this;
    }

    public PririTraManagerConfig setNativeReportingEnabled(boolean yes) {
        nativeReporting = yes;
        return this;
    }

    public PririTraManagerConfig setNativeUnwindingEnabled(boolean yes) {
        nativeUnwinding = yes;
        return this;
    }

    public PririTraManagerConfig setRegisterPrivacyClient(boolean yes) {
        registerPrivacyClient = yes;
        return this;
    }

    public PririTraManagerConfig setRequireReportApproval(boolean yes) {
        requireReportApproval = yes;
        return this;
    }

    /**
     * This no-op method has been deprecated.
     *
     * @return this config.
     */
    @Deprecated
    public PririTraManagerConfig setSilentCrashEventName(String eventName) {
        return this;
    }

    @Deprecated
    @SuppressWarnings("SameReturnValue")
    public String silentCrashEventName() {
        return null;
    }

    @Override
    public String toString() {
        // appId and reportDir are not part of the JSON output, so passing null for them here is
        // harmless.
        return freeze(null, null).toString();
    }

    // ================================  Static Factory  ==================================
    /**
     * Create a default configuration for the crash manager.
     *
     * @return a reference to the default configuration.
     */
    public static PririTraManagerConfig defaultConfig() {
        // Each call returns a new instance with the field defaults, so changes to one config never
        // affect another.
        return new PririTraManagerConfig();
    }


    /**
     * Immutable frozen configuration for CrashManager.
     */
    public static final class FrozenConfig {
        public final boolean enableNative;
        public final boolean enableNativeUnwind;
        public final boolean registerPrivacyClient;
        public final boolean requireReportApproval;
        public final String[] includeBuildConfigDetails;
        public final boolean includeCarrierName;
        public final boolean includeDisplayDetails;
        public final boolean includeEnvironmentDetails;
        public final boolean includeLocaleName;
        public final boolean includeLogCat;
        public final boolean includeSystemFeatureDetails;
        public final EnumSet<SettingsScope> includeSystemSettings;
        public final boolean includeWebViewPackageInfo;
        public final PririTraSeverity minimumReportingSeverity;
        public final String crashesBaseURL;
        public final String exceptionsBaseURL;

        public final String appId;
        public final File reportDir;


        public FrozenConfig(PririTraManagerConfig config, String appId, File reportDir) {
            this.enableNative = config.nativeReportingEnabled();
            this.enableNativeUnwind = config.nativeUnwindingEnabled();
            this.registerPrivacyClient = config.registerPrivacyClient();
            this.requireReportApproval = config.requireReportApproval();
            // This is already a fresh array from the config's getter.
            this.includeBuildConfigDetails = config.includeBuildConfigDetails();
            this.includeCarrierName = config.includeCarrierName();
            this.includeDisplayDetails = config.includeDisplayDetails();
            this.includeEnvironmentDetails = config.includeEnvironmentDetails();
            this.includeLocaleName = config.includeLocaleName();
            this.includeLogCat = config.includeLogCat();
            this.includeSystemFeatureDetails = config.includeSystemFeatureDetails();
            // This getter clones the set, so the snapshot does not share the config's set.
            this.includeSystemSettings = config.includeSystemSettings();
            this.includeWebViewPackageInfo = config.includeWebViewPackageInfo();
            this.minimumReportingSeverity = config.minimumReportingSeverity();
            this.crashesBaseURL = config.crashesBaseURL();
            this.exceptionsBaseURL = config.exceptionsBaseURL();

            this.appId = appId;
            this.reportDir = reportDir;
        }

        /**
         * Returns null instead of throwing when base is malformed; the failure is only logged. A
         * relative endpoint resolves against the base directory, so a base without a trailing
         * slash loses its last path segment.
         */
        public static URL buildUrl(String base, String endpoint) {
            try {
                URL parentUrl = new URL(base);
                return new URL(parentUrl, endpoint);
            } catch (MalformedURLException e) {
                PririTraLogger.logException(e, "in makeURL(%s, %s)", base, endpoint);
                return null;
            }
        }

        public URL crashesURL() {
            // appId is joined with string concatenation, so a snapshot made with a null appId
            // yields a path ending in "null".
            final String endpoint = "api/v1/crash/" + appId;
            return buildUrl(crashesBaseURL, endpoint);
        }

        public URL exceptionsURL() {
            final String endpoint = "api/v1/hx/" + appId;
            return buildUrl(exceptionsBaseURL, endpoint);
        }

        /**
         * Test if the given config and this frozen config act on the same values.
         */
        public boolean isSameConfig(PririTraManagerConfig config) {
            // Freezing with null appId and reportDir means the comparison covers only reporting
            // settings, never the app ID or report directory.
            FrozenConfig frozen = config.freeze(null, null);

            return enableNative == frozen.enableNative
                    && enableNativeUnwind == frozen.enableNativeUnwind
                    && requireReportApproval == frozen.requireReportApproval
                    && Arrays.equals(includeBuildConfigDetails, frozen.includeBuildConfigDetails)
                    && includeCarrierName == frozen.includeCarrierName
                    && includeDisplayDetails == frozen.includeDisplayDetails
                    && includeEnvironmentDetails == frozen.includeEnvironmentDetails
                    && includeLocaleName == frozen.includeLocaleName
                    && includeLogCat == frozen.includeLogCat
                    && includeSystemFeatureDetails == frozen.includeSystemFeatureDetails
                    && includeWebViewPackageInfo == frozen.includeWebViewPackageInfo
                    && includeSystemSettings.equals(frozen.includeSystemSettings)
                    && minimumReportingSeverity == frozen.minimumReportingSeverity
                    && crashesBaseURL.equals(frozen.crashesBaseURL)
                    && exceptionsBaseURL.equals(frozen.exceptionsBaseURL);
        }

        @Override
        public String toString() {
            final String NATIVE_REPORTING_ENABLED = "nativeReportingEnabled";
            final String NATIVE_UNWINDING_ENABLED = "nativeUnwindingEnabled";
            final String REQUIRE_REPORT_APPROVAL = "requireReportApproval";
            final String INCLUDE_BUILD_CONFIG_LIST = "includeBuildConfigDetails";
            final String INCLUDE_CARRIER_NAME = "includeCarrierName";
            final String INCLUDE_DISPLAY_DETAILS = "includeDisplayDetails";
            final String INCLUDE_ENVIRONMENT_DETAILS = "includeEnvironmentDetails";
            final String INCLUDE_LOCALE_NAME = "includeLocaleName";
            final String INCLUDE_LOG_CAT = "includeLogCat";
            final String INCLUDE_SYSTEM_FEATURES = "includeSystemFeatureDetails";
            final String INCLUDE_SYSTEM_SETTINGS = "includeSystemSettings";
            final String INCLUDE_WEBVIEW_PACKAGE = "includeWebViewPackageInfo";
            final String MINIMUM_REPORTING_SEVERITY = "minimumReportingSeverity";
            final String CRASHES_BASE_URL = "crashesBaseURL";
            final String EXCEPTIONS_BASE_URL = "exceptionsBaseURL";

            // Keys match the config field names. The enum set is written as an array of names and
            // the severity as its label.
            JSONObject json = new JSONObject();
            try {
                json.put(NATIVE_REPORTING_ENABLED, enableNative);
                json.put(NATIVE_UNWINDING_ENABLED, enableNativeUnwind);
                json.put(REQUIRE_REPORT_APPROVAL, requireReportApproval);
                json.put(INCLUDE_BUILD_CONFIG_LIST, new JSONArray(Arrays.asList(includeBuildConfigDetails)));
                json.put(INCLUDE_CARRIER_NAME, includeCarrierName);
                json.put(INCLUDE_DISPLAY_DETAILS, includeDisplayDetails);
                json.put(INCLUDE_ENVIRONMENT_DETAILS, includeEnvironmentDetails);
                json.put(INCLUDE_LOCALE_NAME, includeLocaleName);
                json.put(INCLUDE_LOG_CAT, includeLogCat);
                json.put(INCLUDE_SYSTEM_FEATURES, includeSystemFeatureDetails);
                json.put(INCLUDE_SYSTEM_SETTINGS, new JSONArray(SettingsScope.namesOf(includeSystemSettings)));
                json.put(INCLUDE_WEBVIEW_PACKAGE, includeWebViewPackageInfo);
                // minimumReportingSeverity must be non-null here, or this throws
                // NullPointerException, which is not a JSONException.
                json.put(MINIMUM_REPORTING_SEVERITY, minimumReportingSeverity.levelName());
                json.put(CRASHES_BASE_URL, crashesBaseURL);
                json.put(EXCEPTIONS_BASE_URL, exceptionsBaseURL);

                // The JSON is pretty-printed with a two-space indent. A JSONException makes this
                // method return null instead.
                return json.toString(2);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
