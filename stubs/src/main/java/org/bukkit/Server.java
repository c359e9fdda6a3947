/* Stand-in of the Bukkit API: the server a plugin runs in (the host in package standin implements it). */
package org.bukkit;

import java.util.List;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    List<World> getWorlds();
}
