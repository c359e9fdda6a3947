/*
 * Cancels spawns that would push a chunk past its limit for a tracked entity type. One handler
 * covers creature spawns and the other dropped items. Each skips untracked types and worlds on the
 * disabled list, then asks the entity optimization manager whether the spawn location's chunk is
 * over the limit for that type. Both use ignoreCancelled, so spawns already cancelled elsewhere
 * are not inspected.
 */
package dev.pawan.serveroptimizer.listeners;

import dev.pawan.serveroptimizer.ServerOptimizer;
import dev.pawan.serveroptimizer.managers.ConfigManager;
import dev.pawan.serveroptimizer.managers.EntityOptimizationManager;
import dev.pawan.serveroptimizer.utils.Logger;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

/**
 * Listens for entity-related events to enforce per-chunk entity limits.
 */
public class EntityListener implements Listener {

    private final ServerOptimizer plugin;
    private final ConfigManager config;
    private final EntityOptimizationManager entityManager;

    public EntityListener(ServerOptimizer plugin, ConfigManager config, EntityOptimizationManager entityManager) {
        this.plugin = plugin;
        this.config = config;
        this.entityManager = entityManager;
    }

    /**
     * Prevent spawning of tracked entity types when chunk is over the limit.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // Skip spawn eggs, commands and custom spawns
        CreatureSpawnEvent.SpawnReason reason = event.getSpawnReason();
        // These reasons return before any check, so such spawns are never blocked, however crowded
        // the chunk is.
        if (reason == CreatureSpawnEvent.SpawnReason.SPAWNER_EGG
                || reason == CreatureSpawnEvent.SpawnReason.COMMAND
                || reason == CreatureSpawnEvent.SpawnReason.CUSTOM) return;

        Entity entity = event.getEntity();
        // Untracked types reach no limit check at all.
        if (!config.getTrackedEntityTypes().contains(entity.getType())) return;
        // World names are compared exactly against the configured list.
        if (config.getEntityDisabledWorlds().contains(entity.getWorld().getName())) return;

        Chunk chunk = entity.getLocation().getChunk();
        // HIGH priority runs after LOW and NORMAL handlers, so this decision comes after earlier
        // listeners have acted.
        if (entityManager.isChunkOverLimit(chunk, entity.getType())) {
            event.setCancelled(true);
            Logger.debug("Blocked spawn of " + entity.getType() + " in over-limit chunk ["
                    + chunk.getX() + "," + chunk.getZ() + "]");
        }
    }

    /**
     * Block item entity spawns in over-limit chunks.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntitySpawn(EntitySpawnEvent event) {
        Entity entity = event.getEntity();
        // Every entity other than a dropped item returns here, leaving creature limits to
        // onCreatureSpawn.
        if (entity.getType() != EntityType.DROPPED_ITEM) return;
        // A dropped item is limited only when DROPPED_ITEM itself is in the tracked set.
        if (!config.getTrackedEntityTypes().contains(entity.getType())) return;
        if (config.getEntityDisabledWorlds().contains(entity.getWorld().getName())) return;

        Chunk chunk = entity.getLocation().getChunk();
        if (entityManager.isChunkOverLimit(chunk, entity.getType())) {
            event.setCancelled(true);
            Logger.debug("Blocked item entity spawn in over-limit chunk.");
        }
    }
}
