/*
 * Turns a ChangeList into a one-key JSON object, so version 3 gives {"version":3}.
 */
package app.core;

import org.json.JSONObject;

import java.util.Collections;

public class ChangeListEncoder {
    public static JSONObject encode(ChangeList changeList) {
        return new JSONObject(Collections.singletonMap("version", changeList.getVersion()));
    }
}
