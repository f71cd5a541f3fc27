/*
 * Bundles the inputs for a remote config request. The response type is fixed to ASSIGNED, and the
 * app id and short name are static: the first instance looks them up from the Context and every
 * later instance shares them.
 */
package e.a.c.h.configsource;

import android.content.Context;

import com.yahoo.onesearch.R;
import app.config.feature.MetaEntry;
import sdk.client.config.core.util.AppInfo;

import java.util.Hashtable;
import java.util.List;

public class ConfigParams {
    public final List<MetaEntry> sdks;
    public final ResponseType responseType;
    public final String deviceId;
    public final String lastChangeIndex;
    public Hashtable<String, String> customParams;
    public static String appId;
    public static String appShortName;
    public final Context context;

    public enum ResponseType {
        ASSIGNED("assigned"), ALL("all");

        public final String value;

        ResponseType(String type) {
            this.value = type;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public ConfigParams (Context context, List<MetaEntry> sdks, String deviceId, String lastChangeIndex, Hashtable<String, String> customParams) {
        super();
        this.context = context;
        this.sdks = sdks;
        this.responseType = ResponseType.ASSIGNED;
        this.deviceId = deviceId;
        this.lastChangeIndex = lastChangeIndex;
        this.customParams = customParams;
        // Both statics are set together, so after the first construction the lookups are skipped.
        if (ConfigParams.appId == null && ConfigParams.appShortName == null) {
            ConfigParams.appId = AppInfo.getAppId(context);
            ConfigParams.appShortName = this.context.getString(R.string.PROPERTY_SHORTNAME);
        }
    }
}
