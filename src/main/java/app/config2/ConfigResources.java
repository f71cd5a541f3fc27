/*
 * Mirrors string resource ids from the application's R.string class as int constants, so config
 * code can pass them to Context.getString through one class. Each constant holds an id, not text;
 * the text is resolved only when a Context reads it, so it follows the device's resource
 * configuration, such as locale. Four constants are assigned in the static block and the rest
 * inline; both forms run once when the class initializes, before any field is read.
 */
package app.config2;

/**
 * Resource ids used by the config SDK.
 *
 */

import com.yahoo.onesearch.R;

public final class ConfigResources {
    /**
     * These are resource ids read through Context.getString. Environment reads the
     * TRAFFIC_SPLITTER_URL values and fetchFromServer reads CUSTOMIZE_ENDPOINT_URL, so renaming or
     * removing them breaks endpoint resolution.
     */
    public static final int CUSTOMIZE_ENDPOINT_URL;
    public static final int BUILD_TYPE = R.string.BUILD_TYPE;
    public static final int PROPERTY_SHORTNAME;
    public static final int TRAFFIC_SPLITTER_URL_DEV;
    public static final int TRAFFIC_SPLITTER_URL_PRODUCTION;
    /**
     * Assigned inline, while the DEV and PRODUCTION URL ids are set in the static block; both
     * forms give the same value at class initialization, and renaming the R.string entry breaks
     * compilation here.
     */
    public static final int TRAFFIC_SPLITTER_URL_STAGING = R.string.TRAFFIC_SPLITTER_URL_STAGING;
    public static final int APPCONFIG_SDK_NAME = R.string.APPCONFIG_SDK_NAME;
    /**
     * The remaining constants copy general string ids one to one under the same names; each needs
     * a matching R.string entry, or this class fails to compile.
     */
    public static final int app_name = R.string.app_name;
    public static final int cancel = R.string.cancel;
    public static final int loading = R.string.loading;
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    public static final int yapps_cancel = R.string.yapps_cancel;
    public static final int yapps_date_format_month_day = R.string.yapps_date_format_month_day;
    public static final int yapps_date_format_month_day_year = R.string.yapps_date_format_month_day_year;
    public static final int yapps_date_time_format_long = R.string.yapps_date_time_format_long;
    public static final int yapps_date_time_format_long_24 = R.string.yapps_date_time_format_long_24;
    public static final int yapps_date_time_format_short = R.string.yapps_date_time_format_short;
    public static final int yapps_date_time_format_short_24 = R.string.yapps_date_time_format_short_24;
    public static final int yapps_day_1 = R.string.yapps_day_1;
    public static final int yapps_day_n = R.string.yapps_day_n;
    public static final int yapps_duration_format_hours = R.string.yapps_duration_format_hours;
    public static final int yapps_duration_format_minutes = R.string.yapps_duration_format_minutes;
    public static final int yapps_duration_format_seconds = R.string.yapps_duration_format_seconds;
    public static final int yapps_edit = R.string.yapps_edit;
    public static final int yapps_hr_1 = R.string.yapps_hr_1;
    public static final int yapps_hr_n = R.string.yapps_hr_n;
    public static final int yapps_loading = R.string.yapps_loading;
    public static final int yapps_min_1 = R.string.yapps_min_1;
    public static final int yapps_min_n = R.string.yapps_min_n;
    public static final int yapps_month_1 = R.string.yapps_month_1;
    public static final int yapps_month_n = R.string.yapps_month_n;
    public static final int yapps_sec_1 = R.string.yapps_sec_1;
    public static final int yapps_sec_n = R.string.yapps_sec_n;
    public static final int yapps_short_time_format = R.string.yapps_short_time_format;
    public static final int yapps_year_1 = R.string.yapps_year_1;
    public static final int yapps_year_n = R.string.yapps_year_n;

    static {
        // The blank finals declared above must each be assigned exactly once here, since the
        // compiler rejects a missing or repeated assignment; moving one of them inline means
        // deleting its line here.
        CUSTOMIZE_ENDPOINT_URL = R.string.CUSTOMIZE_ENDPOINT_URL;
        PROPERTY_SHORTNAME = R.string.PROPERTY_SHORTNAME;
        TRAFFIC_SPLITTER_URL_DEV = R.string.TRAFFIC_SPLITTER_URL_DEV;
        TRAFFIC_SPLITTER_URL_PRODUCTION = R.string.TRAFFIC_SPLITTER_URL_PRODUCTION;
    }


}
