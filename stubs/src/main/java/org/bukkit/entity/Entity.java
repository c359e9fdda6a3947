/* Stand-in of the Bukkit API: an entity in a world. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    EntityType getType();

    World getWorld();

    Location getLocation();

    boolean isValid();

    void remove();

    String getCustomName();

    void setCustomName(String name);
}
