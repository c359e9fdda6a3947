/* Stand-in of the Bukkit API: a living entity (a mob or a player). */
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
