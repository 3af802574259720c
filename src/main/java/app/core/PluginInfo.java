/*
 * Holds the immutable name and version of one plugin, as SessionData parses them from its stored
 * "name:version" list.
 */
package app.core;

public class PluginInfo {
    private final String name;
    private final String version;

    public PluginInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
