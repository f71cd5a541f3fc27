/*
 * Builds and posts tracking events over HTTPS. The constructor fixes the shared state every send
 * relies on: base parameters, a user agent and the collector endpoint URL. Callers chain three
 * static steps: buildEvents turns one event's params into a filtered JSON object inside an array,
 * buildQuery wraps that with the base params, gzips and Base64-encodes it into an SQL-style insert
 * and form-encodes it as q=..., and send POSTs the body and reads the reply. Each step swallows
 * its own exceptions, so a failure yields an empty array, an empty body or a silent drop rather
 * than an error.
 */
package app.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ErrorReporter {
  public final Context context;
  public String endpoint;
  public final String source;
  /**
   * Volatile so a value written on one thread is seen by isEnabled on another.
   */
  public volatile boolean enabled;
  /**
   * Replaced in the constructor by the ParamBag's map and sent with every query as "bp".
   */
  public Map<String, String> baseParams = new ConcurrentHashMap<>();
  public ExecutorService executor;
  public String userAgent;
  public String appVersion;
  public String buildNumber;
  public String appName;
  public final String host;

  public ErrorReporter(final Context context, final String source, final String appName, final String appVersion, final String host) {
    this.context = context;
    this.source = source;
    this.host = host;
    this.appName = appName;
    this.appVersion = appVersion;
    // A single-thread executor runs submitted tasks one at a time in submission order.
    this.executor = Executors.newSingleThreadExecutor();
    // Empty when the package lookup fails; ParamBag then skips _bn, since it drops empty values.
    buildNumber = TrackingUtils.appVersionCode(context);
    TrackingUtils.sha1Hex(UUID.randomUUID().toString());
    ParamBag base = new ParamBag();
    // ParamBag drops null or empty values, so a missing appName leaves _an out. The "not set"
    // fallback below comes later and only reaches the user agent.
    base.put("_an", appName);
    base.put("_av", this.appVersion);
    base.put("_bn", this.buildNumber);
    base.put("_v", "0.0.9");
    base.put("A_v", "0.0.9");
    this.baseParams = base.values;
    this.appName = !TextUtils.isEmpty(this.appName) ? this.appName : "not set";
    // The versionName fallback feeds only the user agent; _av already holds the value that was
    // passed in.
    this.appVersion = !TextUtils.isEmpty(appVersion) ? this.appVersion : TrackingUtils.appVersionName(context);
    String codename = TrackingUtils.osCodename();
    // For appName "Foo" and version "2.1" on an SDK level that osCodename does not map, this ends
    // "(Foo; 2.1); (Linux; U; Android <release>; <product> Build/Unknown);".
    this.userAgent = new StringBuilder("ExampleAgent/1.0").append(" (")
        .append(this.appName).append("; ").append(this.appVersion).append(")")
        .append("; ").append("(Linux; U; Android ").append(Build.VERSION.RELEASE)
        .append("; ").append(Build.PRODUCT).append(" Build/").append(codename)
        .append(");").toString();
    StringBuilder yqlBuilder = new StringBuilder(256);
    yqlBuilder.append("https://");
    // A null host falls back to the default collector host.
    yqlBuilder.append(this.host != null ? this.host : "collector.example");
    yqlBuilder.append("/v1/public/yql?format=json").append("&yhlCompressed=true")
        .append("&yhlClient=app").append("&yhlURLEncoded=0").append("&yhlEnv=prod")
        .append("&yhlVer=1").append("&cacheAsyncByDefault=true");
    this.endpoint = yqlBuilder.toString();
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns an array holding one event object, or an empty array if building the JSON throws.
   */
  public static JSONArray buildEvents(final ErrorReporter tracker, final String type, final String trigger, final String eventName, final Map params, final Map extraInfo, final int timestamp, final int millis) {
    JSONArray eventsArray = new JSONArray();
    JSONObject jsonReq = new JSONObject();
    Map<String, String> p = TrackingUtils.copyParams(params);
    Map<String, String> ci = TrackingUtils.copyParams(extraInfo);

    // copyParams returns null only for null input, so a fresh map is needed before keys are added.
    if (p == null) {
      p = new ConcurrentHashMap<String,String>();
    }

    if (!TextUtils.isEmpty(eventName)) {
      // Key _E defines the name of the event.
      p.put("_E", eventName);
    }

    if (!TextUtils.isEmpty(trigger)) {
      p.put("etrg", trigger);
    }

    // Only a missing flag is defaulted. copyParams drops empty values, so a caller's "" also ends
    // up as "1", while "0" is kept.
    if (p.get("usergenf") == null) {
      // Mark the event as user generated unless the caller set the flag.
      p.put("usergenf", "1");
    }

    // Drop invalid keys and empty or control-character values; mirror the event name as outcm.
    Set<Map.Entry<String,String>> set = p.entrySet();
    // Removing and adding entries during this loop is allowed because p is a ConcurrentHashMap,
    // whose iterator does not throw on concurrent changes. copyParams strips any caller outcm, so
    // outcm can only mirror a valid _E.
    for (Map.Entry<String,String> e : set) {
      String key = e.getKey();
      String val = e.getValue();
      // For example, a value containing a tab or newline (U+0000 to U+001F) drops its whole key.
      if (!TrackingUtils.isValidKey(key) || val == null || val.length() == 0 || TrackingUtils.controlCharPattern
          .matcher(val).find()) {
        p.remove(key);
      } else if ("_E".equals(key)) {
        p.put("outcm", val);
      }
    }

    try {
      jsonReq.put("t", type);
      jsonReq.put("s", tracker.source);
      jsonReq.put("_ts", timestamp);
      jsonReq.put("_ms", millis);

      JSONObject jsonParams =  new JSONObject(p);
      jsonReq.put("pp", jsonParams);

      // ci appears only when extras were given and is filtered by copyParams alone, with no
      // control-character check.
      if (ci != null) {
        jsonReq.put("ci", new JSONObject(ci));
      }

      eventsArray.put(jsonReq);
    } catch(JSONException ignored) {}

    return eventsArray;
  }

  public static String buildQuery(final ErrorReporter tracker, final JSONArray events) {
    String strResult;
    StringBuilder ret = new StringBuilder();
    JSONObject query = new JSONObject();

    try {
      JSONObject bp = new JSONObject(tracker.baseParams);
      // Taken from the array, so it is 1 for a built event and 0 when buildEvents failed.
      bp.put("_evcnt", events.length());

      query.put("r", events);
      query.put("bp", bp);

      strResult = query.toString();
      byte[] data = strResult.getBytes("UTF-8");
      strResult = new String(data, "UTF-8");


      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      OutputStream os = new CompressedOutputStream(tracker, bout);
      BufferedOutputStream gos = new BufferedOutputStream(os, 4096);
      gos.write(strResult.getBytes("UTF-8"));
      // Closing flushes the buffer and writes the gzip trailer; reading bout before this would
      // give truncated data.
      gos.close();
      // Base64.DEFAULT wraps lines and adds a trailing newline, so the literal holds line breaks
      // that are later percent-encoded.
      strResult = Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);

      String format = "INSERT INTO data.track2 (trackdata) VALUES ('%s')";
      strResult = String.format(format, strResult);


      // The body is "q=" followed by the encoded statement, with spaces as "+" and line breaks as
      // "%0A".
      ret.append(URLEncoder.encode("q", "UTF-8")).append("=")
          .append(URLEncoder.encode(strResult, "UTF-8"));
    } catch(Exception ignored) {}

    return ret.toString();
  }

  /**
   * Uses no state besides the endpoint and user agent, so it can be called with any prebuilt body.
   */
  public static void send(final ErrorReporter tracker, final String query) {
    OutputStream os = null;
    BufferedWriter writer = null;
    HttpsURLConnection conn = null;
    Scanner scanner = null;

    try {
      URL url = new URL(tracker.endpoint + "");
      conn = (HttpsURLConnection) url.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(true);
      // Only the read timeout is set; connecting uses the platform default.
      conn.setReadTimeout(10000);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      conn.setRequestProperty("User-Agent", tracker.userAgent);
      conn.setRequestProperty("X-GUC", "1");
      os = conn.getOutputStream();
      writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
      writer.write(query);
      // The flush must come before getResponseCode, which completes the request and waits for the
      // reply.
      writer.flush();
      int responseCode = conn.getResponseCode();
      StringBuilder result = new StringBuilder();
      // A 200 reply is read from the input stream; any other code is read from the error stream.
      if (responseCode == HttpURLConnection.HTTP_OK) {
        scanner = new Scanner(conn.getInputStream());
      } else {
        scanner = new Scanner(conn.getErrorStream());
      }
      while (scanner.hasNextLine()) {
        result.append(scanner.nextLine());
      }
    } catch (Exception e) {
      e.toString();
    } finally {
      try {
        writer.close();
      } catch (Exception ignored) {}

      try {
        os.close();
      } catch (Exception ignored) {}

      if (conn != null) {
        conn.disconnect();
      }

      if(scanner != null) {
        scanner.close();
      }
    }
  }


}
