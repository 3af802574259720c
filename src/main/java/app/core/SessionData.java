/*
 * Reads session values from the preferences that CoreManager hands it. It parses the
 * comma-separated plugin list into a PluginList and a zone's stored gender and birthday into an
 * AdConfigEntry.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SessionData {
    private final SharedPreferences prefs;

    public SessionData(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getTaid() {
        return prefs.getString("taid", "0");
    }

    /** The stored plugins ("name:version", comma-separated), null when none are stored. */
    public PluginList getPluginList() {
        String stored = prefs.getString("plugins", null);
        if (stored == null) {
            return null;
        }
        List<PluginInfo> plugins = new ArrayList<>();
        for (String plugin : stored.split(",")) {
            // The limit of 2 keeps any later colons inside the version. An entry without a colon
            // gets an empty version, so "one:1.2,two" gives one/1.2 and two/"". An empty stored
            // string yields one plugin with an empty name.
            String[] nameVersion = plugin.split(":", 2);
            plugins.add(new PluginInfo(nameVersion[0], nameVersion.length > 1 ? nameVersion[1] : ""));
        }
        return new PluginList(plugins);
    }

    /** The targeting stored for a zone, null when none is stored. */
    public AdConfigEntry getAdConfigEntry(String zone) {
        // An entry is made if either key is stored, and the missing one stays null.
        if (!prefs.contains(zone + ".gender") && !prefs.contains(zone + ".birthday")) {
            return null;
        }
        AdConfigEntry entry = new AdConfigEntry();
        entry.gender = prefs.getString(zone + ".gender", null);
        entry.birthday = prefs.getString(zone + ".birthday", null);
        return entry;
    }
}
