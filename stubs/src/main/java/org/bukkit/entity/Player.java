/* Stand-in of the Bukkit API: a player. */
package org.bukkit.entity;

public interface Player extends LivingEntity {
}
