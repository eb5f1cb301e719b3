// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values == null ? Map.of() : values;
    }

    public int getInt(String path, int def) {
        // Only top-level keys are found, unlike Bukkit, which follows dotted paths into sections.
        return values.get(path) instanceof Number n ? n.intValue() : def;
    }
}
