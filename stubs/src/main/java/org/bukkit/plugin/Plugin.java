/* Stand-in of the Bukkit API: a plugin, as the scheduler and the plugin manager know it. */
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();

    void onDisable();
}
