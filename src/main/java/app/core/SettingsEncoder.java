package app.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Encodes the settings sent with a config request: version and clid, then the data. */
public class SettingsEncoder {
    private int version;
    private String clid;
    private final Map<String, Object> values = new HashMap<>();

    public void setVersion(int version) {
        this.version = version;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    /** Takes the version and clid set so far into what encode writes. */
    public void prepare() {
        values.put("version", version);
        values.put("clid", clid);
    }

    public void setData(String data) {
        values.put("data", data);
    }

    public static JSONObject encode(SettingsEncoder settings) {
        return new JSONObject(settings.values);
    }
}
