/* Stand-in of the Bukkit API: a 16 by 16 column of a world and the entities in it. */
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();

    Entity[] getEntities();
}
