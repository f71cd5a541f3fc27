package app.config2;

/**
 * Resource ids used by the config SDK.
 *
 */

import com.yahoo.onesearch.R;

public final class ConfigResources {
    /**
     * These are resource ids read through Context.getString. Environment2 reads the
     * TRAFFIC_SPLITTER_URL values and fetchFromServer reads CUSTOMIZE_ENDPOINT_URL, so renaming or
     * removing them breaks endpoint resolution.
     */
    public static final int CUSTOMIZE_ENDPOINT_URL;
    public static final int BUILD_TYPE = R.string.BUILD_TYPE;
    public static final int PROPERTY_SHORTNAME;
    public static final int TRAFFIC_SPLITTER_URL_DEV;
    public static final int TRAFFIC_SPLITTER_URL_PRODUCTION;
    public static final int TRAFFIC_SPLITTER_URL_STAGING = R.string.TRAFFIC_SPLITTER_URL_STAGING;
    public static final int APPCONFIG_SDK_NAME = R.string.APPCONFIG_SDK_NAME;
    public static final int app_name = 2131820593;
    public static final int cancel = 2131820609;
    public static final int loading = 2131820714;
    public static final int status_bar_notification_info_overflow = 2131820938;
    public static final int yapps_cancel = 2131820960;
    public static final int yapps_date_format_month_day = 2131820961;
    public static final int yapps_date_format_month_day_year = 2131820962;
    public static final int yapps_date_time_format_long = 2131820963;
    public static final int yapps_date_time_format_long_24 = 2131820964;
    public static final int yapps_date_time_format_short = 2131820965;
    public static final int yapps_date_time_format_short_24 = 2131820966;
    public static final int yapps_day_1 = 2131820967;
    public static final int yapps_day_n = 2131820968;
    public static final int yapps_duration_format_hours = 2131820969;
    public static final int yapps_duration_format_minutes = 2131820970;
    public static final int yapps_duration_format_seconds = 2131820971;
    public static final int yapps_edit = 2131820972;
    public static final int yapps_hr_1 = 2131820973;
    public static final int yapps_hr_n = 2131820974;
    public static final int yapps_loading = 2131820975;
    public static final int yapps_min_1 = 2131820976;
    public static final int yapps_min_n = 2131820977;
    public static final int yapps_month_1 = 2131820978;
    public static final int yapps_month_n = 2131820979;
    public static final int yapps_sec_1 = 2131820980;
    public static final int yapps_sec_n = 2131820981;
    public static final int yapps_short_time_format = 2131820982;
    public static final int yapps_year_1 = 2131820983;
    public static final int yapps_year_n = 2131820984;

    static {
        // Because these are assigned here and not at declaration, they are not compile-time
        // constants. Other classes read them at run time instead of inlining them, and they cannot
        // be used as switch case labels.
        CUSTOMIZE_ENDPOINT_URL = R.string.CUSTOMIZE_ENDPOINT_URL;
        PROPERTY_SHORTNAME = R.string.PROPERTY_SHORTNAME;
        TRAFFIC_SPLITTER_URL_DEV = R.string.TRAFFIC_SPLITTER_URL_DEV;
        TRAFFIC_SPLITTER_URL_PRODUCTION = R.string.TRAFFIC_SPLITTER_URL_PRODUCTION;
    }


}
