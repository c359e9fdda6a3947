/* Stand-in of the Bukkit API: a plugin's plugin.yml, read through SnakeYAML. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> description;

    public PluginDescriptionFile(InputStream stream) { description = new Yaml().load(stream); }
    public String getName() { return String.valueOf(description.get("name")); }
    public String getVersion() { return String.valueOf(description.get("version")); }
    public String getMain() { return String.valueOf(description.get("main")); }

    /** The commands under {@code commands:}, by name. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
    }
}
