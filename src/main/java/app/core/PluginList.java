/*
 * Wraps the parsed plugins in stored order, keeping the list it is given rather than a copy.
 */
package app.core;

import java.util.List;

public class PluginList {
    private final List<PluginInfo> plugins;

    public PluginList(List<PluginInfo> plugins) {
        this.plugins = plugins;
    }

    public List<PluginInfo> getPlugins() {
        return plugins;
    }
}
