/*
 * Keeps the full HashMap<String, Object> generic type so Gson can parse into it.
 */
package app.config;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class MapTypeToken extends TypeToken<HashMap<String, Object>> {
}
