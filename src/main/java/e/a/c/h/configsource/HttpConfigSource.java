/*
 * Fetches configuration over HTTPS by POSTing a JSON description of the app, the device and the
 * SDK versions. openStream() writes the request and stores the status, elapsed time, x-request-id
 * and Etag headers in the inherited fields. It returns the body stream only for 200 or 304; any
 * other code becomes an IOException, which the base run() records as an IO error. The connection
 * is kept in a field so that release(), called by run() after the stream closes, can disconnect
 * it.
 */
package e.a.c.h.configsource;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.yahoo.mobile.client.share.logging.Log;

import app.config.feature.ConfigProviderImpl;
import app.config.feature.MetaEntry;
import sdk.client.config.core.util.AppInfo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConfigSource extends AbstractConfigSource {
    public Context context;
    public HttpsURLConnection connection;
    public ConfigParams params;
    public String url;

    public HttpConfigSource(String url, ConfigParams params, Context context) {
        super();
        this.context = context;
        // url and params are set only when the context is non-null. The query is appended as is,
        // so a url u becomes u + "?sdk=1.0".
        if (this.context != null) {
            this.url = url;
            this.params = params;
            this.url += "?sdk=1.0";
        }
    }

    @Override
    public InputStream openStream() throws IOException {
        URL url = new URL(this.url);
        Uri.parse(this.url);
        // Taken before connecting, so durationMillis covers the connect, the request upload and
        // the wait for the status, but not the reading of the body.
        long beginTime = System.currentTimeMillis();
        this.connection = (HttpsURLConnection) url.openConnection();
        // The read timeout is 10 s and the connect timeout is 15 s; either expiry surfaces as an
        // IOException.
        this.connection.setReadTimeout(10000);
        this.connection.setConnectTimeout(15000);
        this.connection.setRequestMethod("POST");
        this.connection.setRequestProperty("cache-control", "no-cache");
        this.connection.setRequestProperty("Content-Type", "application/json");
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        OutputStream outputStream = this.connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        ConfigParams params = this.params;
        JSONObject json = new JSONObject();
        try {
            json.put("responseType", params.responseType.value);
            json.put("locale", Locale.getDefault().toString());
            json.put("appId", ConfigParams.appId);
            json.put("shortName", ConfigParams.appShortName);
            json.put("appVersion", "1.0");
            json.put("os", "Android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceType", "smartphone");
            // The device id and the change index are sent only when present, and a change index of
            // "0" is left out as well.
            if (!AppInfo.isEmpty(params.deviceId)) {
                json.put("di", params.deviceId);
            }
            if (!AppInfo.isEmpty(params.lastChangeIndex) && !params.lastChangeIndex.equals("0")) {
                json.put("lastChangeIndex", params.lastChangeIndex);
            }
            JSONObject sdks = new JSONObject();
            if (params.sdks != null) {
                // Keyed by SDK name, e.g. an entry named ads with version 2.1 gives
                // {"ads":{"version":"2.1"}}. A repeated name keeps the last entry's version.
                for (MetaEntry entry : params.sdks) {
                    JSONObject sdk = new JSONObject();
                    sdk.put("version", entry.version);
                    sdks.put(entry.name, sdk);
                }
            }
            json.put("sdks", sdks);
            if (params.customParams != null && params.customParams.size() > 0) {
                json.put("cf", new JSONObject(params.customParams));
            }
        } catch (JSONException e) {
            // The error is logged, but the request still goes out with the fields added so far.
            ConfigProviderImpl.incrementErrors();
            Log.errorWithStack("APPCONFIG", "ParameterProvider error", e);
        }
        writer.write(json.toString());
        writer.close();
        outputStream.close();
        // Read only after the request body is closed, since this call waits for the server's
        // response.
        int responseStatusCode = this.connection.getResponseCode();
        this.responseCode = responseStatusCode;
        this.durationMillis = System.currentTimeMillis() - beginTime;
        this.requestId = this.connection.getHeaderField("x-request-id");
        this.etag = this.connection.getHeaderField("Etag");
        if (responseStatusCode == HttpsURLConnection.HTTP_OK || responseStatusCode == HttpsURLConnection.HTTP_NOT_MODIFIED) {
            return this.connection.getInputStream();
        }
        throw new IOException("Server response code is " + responseStatusCode);
    }

    @Override
    public void release() {
        if(this.connection != null) {
            this.connection.disconnect();
        }
    }
}
