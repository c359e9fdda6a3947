/* Stand-in of the Bukkit API: entity types (those the plugin and its shipped config.yml name). */
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM, PLAYER, ZOMBIE, SKELETON, CREEPER, COW, PIG, SHEEP, CHICKEN
}
