/* Stand-in of the Bukkit API: the inventory of a container. */
package org.bukkit.inventory;

import org.bukkit.Location;

public interface Inventory {
    Location getLocation();

    ItemStack[] getContents();
}
