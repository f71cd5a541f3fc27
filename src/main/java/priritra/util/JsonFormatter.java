/*
 * Holds the text of the last format call for toString; if toString(2) throws, the earlier text
 * stays.
 */
package priritra.util;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON as indented text, for reading a report. */
public class JsonFormatter {
    private String text = "";

    public void format(JSONObject json) throws JSONException {
        text = json.toString(2);
    }

    @Override
    public String toString() {
        return text;
    }
}
