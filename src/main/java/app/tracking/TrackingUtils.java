package app.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackingUtils {
  public static Pattern invalidKeyPattern = Pattern.compile("[^a-zA-Z0-9\\u00A0-\\uFFFF-_]");

  public static Pattern controlCharPattern = Pattern.compile("[\\u0000-\\u001F]");

  public static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
      '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


  public static Map<String, String> copyParams(final Map<String, Object> params) {
    if (params == null) {
      return null;
    }
    Map<String, String> _params = new ConcurrentHashMap<String, String>();
    for (Map.Entry<String, Object> entry : params.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();

      if ("outcm".equals(key)) {
        continue;
      }

      if (isValidKey(key) && value != null && !value.toString().equals("")) {
        _params.put(key, value.toString());
      }
    }

    return _params;
  }

  public static String appVersionCode(final Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return Integer.valueOf(info.versionCode).toString();
    } catch (Exception ignored) {}

    return "";
  }

  public static String appVersionName(final Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return info.versionName;
    } catch (Exception ignored) {}

    return "";
  }

  public static String osCodename() {
    String codename;
    switch (Build.VERSION.SDK_INT) {
      case Build.VERSION_CODES.CUR_DEVELOPMENT:
        codename = "CUR_DEVELOPMENT";
        break;
      case Build.VERSION_CODES.LOLLIPOP:
        codename = "Lollipop";
        break;
      case Build.VERSION_CODES.LOLLIPOP_MR1:
        codename = "Lollipop_MR1";
        break;
      case Build.VERSION_CODES.M:
        codename = "M";
        break;
      default:
        codename = "Unknown";
        break;
    }
    return codename;
  }

  public static boolean isValidKey(final String key) {
    if (key == null || key.length() == 0) {
      return false;
    }
    if (key.length() > 32) {
      return false;
    }

    Matcher m = TrackingUtils.invalidKeyPattern.matcher(key);
    return !m.find();
  }

  public static String sha1Hex(final String data) {
    String sha1 = "";
    if(TextUtils.isEmpty(data)) {
      return sha1;
    }
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      md.update(data.getBytes("UTF-8"));
      byte[] sha1hash = md.digest();
      StringBuilder hexDigest = new StringBuilder();
      for (byte b : sha1hash) {
        hexDigest.append(hexDigits[b >> 4 & 0xf]).append(
            hexDigits[b & 0xf]);
      }
      sha1 = hexDigest.toString();
    } catch (Exception e) {
    }
    return sha1;
  }
}
