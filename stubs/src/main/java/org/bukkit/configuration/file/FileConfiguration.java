/* Stand-in of the Bukkit API: configuration values read by dotted paths into nested maps. */
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    protected Map<?, ?> root = Map.of();

    /**
     * Reads only the loaded map; an absent path falls straight to the caller's default, whereas
     * Bukkit would first consult the configuration's defaults section, which this stub lacks.
     */
    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) return null;
            node = section.get(key);
        }
        return node;
    }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) { if (value != null) list.add(value.toString()); }
        }
        return list;
    }
}
