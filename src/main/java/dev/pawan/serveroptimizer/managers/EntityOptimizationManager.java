/*
 * Periodically finds chunks holding too many entities of a tracked type and culls the surplus. A
 * main-thread timer walks each loaded chunk of every world not listed as disabled. checkChunk
 * groups tracked entities by type and, for each type over the per-chunk limit, picks the surplus
 * with unnamed entities first. Picked entities are queued for removal or, under MERGE, folded into
 * another item stack. Both changes run in tasks on a later tick, and only those tasks add to
 * totalCulled.
 */
package dev.pawan.serveroptimizer.managers;

import dev.pawan.serveroptimizer.ServerOptimizer;
import dev.pawan.serveroptimizer.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityOptimizationManager {

    private final ServerOptimizer plugin;
    private final ConfigManager config;
    /**
     * Counts entities actually removed plus items merged away, not entities merely picked for
     * culling.
     */
    private final AtomicInteger totalCulled = new AtomicInteger(0);

    // Last scan time per chunk (chunk → timestamp)
    private final Map<Chunk, Long> lastScanTime = Collections.synchronizedMap(new WeakHashMap<>());

    public EntityOptimizationManager(ServerOptimizer plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    /** Start the repeating scan task */
    public void startScanTask() {
        // Read once here, so the period stays fixed after a reload. The default of 100 ticks is
        // about five seconds at 20 ticks per second, and the first scan also waits one interval.
        long interval = config.getEntityScanIntervalTicks();
        plugin.getServer().getScheduler().runTaskTimer(
                plugin,
                this::scanAllWorlds,
                interval,
                interval
        );
        Logger.debug("Entity scan task started with interval " + interval + " ticks.");
    }

    /** Scan all worlds for over-limit entity chunks */
    private void scanAllWorlds() {
        List<String> disabledWorlds = config.getEntityDisabledWorlds();
        for (World world : plugin.getServer().getWorlds()) {
            if (disabledWorlds.contains(world.getName())) continue;
            for (Chunk chunk : world.getLoadedChunks()) {
                checkChunk(chunk);
            }
        }
    }

    /** Check a single chunk and cull excess entities */
    private void checkChunk(Chunk chunk) {
        Set<EntityType> tracked = config.getTrackedEntityTypes();
        int limit = config.getMaxEntitiesPerChunk();

        // Count entities by type
        Map<EntityType, List<Entity>> byType = new HashMap<>();
        for (Entity entity : chunk.getEntities()) {
            if (!tracked.contains(entity.getType())) continue;
            byType.computeIfAbsent(entity.getType(), k -> new ArrayList<>()).add(entity);
        }

        List<Entity> toRemove = new ArrayList<>();
        for (Map.Entry<EntityType, List<Entity>> entry : byType.entrySet()) {
            List<Entity> entities = entry.getValue();
            if (entities.size() <= limit) continue;

            // Sort: named entities go last so they are culled last
            entities.sort(Comparator.comparing(e -> {
                if (e instanceof LivingEntity living && living.getCustomName() != null) return 1;
                return 0;
            }));

            int overCount = entities.size() - limit;
            for (int i = 0; i < overCount; i++) {
                Entity candidate = entities.get(i);
                // A skipped named candidate is not replaced by a later entity. With limit 50 and
                // 52 entities, 51 of them named, overCount is 2: index 0 (unnamed) is culled,
                // index 1 is skipped, and the type stays over the limit.
                if (config.isProtectNamedEntities() && candidate instanceof LivingEntity le && le.getCustomName() != null) {
                    continue; // Skip named entities
                }
                if ("MERGE".equals(config.getCullStrategy()) && candidate instanceof Item item) {
                    mergeItem(item, entities);
                } else {
                    toRemove.add(candidate);
                }
            }

            // toRemove is shared by all types in this chunk, so the logged count is the running
            // total so far, not just this type.
            Logger.debug("Chunk [" + chunk.getX() + "," + chunk.getZ() + "] over limit for " + entry.getKey()
                    + ": " + entities.size() + " → removing " + toRemove.size());
        }

        // Remove entities on main thread
        if (!toRemove.isEmpty()) {
            // Runs on a later tick. isValid skips entities that died, despawned or were removed in
            // the meantime, so removed can be below toRemove.size().
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                int removed = 0;
                for (Entity e : toRemove) {
                    if (e.isValid()) {
                        e.remove();
                        removed++;
                    }
                }
                totalCulled.addAndGet(removed);
                Logger.debug("Removed " + removed + " entities from chunk [" + chunk.getX() + "," + chunk.getZ() + "].");
            });
        }
    }

    /** Merge an item entity into the first other item of the same material whose stack it fits into */
    private void mergeItem(Item item, List<Entity> entities) {
        for (Entity other : entities) {
            if (other == item) continue;
            if (!(other instanceof Item otherItem)) continue;
            // Only materials are compared, and the first other item whose amount plus this one
            // fits its max stack wins. With a max of 64, stacks of 40 and 20 merge to 60, while 50
            // and 20 (70) move on to the next item.
            if (!otherItem.getItemStack().getType().equals(item.getItemStack().getType())) continue;

            int combined = otherItem.getItemStack().getAmount() + item.getItemStack().getAmount();
            int maxStack = otherItem.getItemStack().getMaxStackSize();
            if (combined <= maxStack) {
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    // getItemStack() is a copy: write the merged stack back, summed as it stands now
                    ItemStack merged = otherItem.getItemStack();
                    int total = merged.getAmount() + item.getItemStack().getAmount();
                    // Both items may have despawned, been picked up or changed size since the
                    // scan, so validity and the limit are checked again. If any check fails,
                    // nothing changes and nothing is counted.
                    if (otherItem.isValid() && item.isValid() && total <= maxStack) {
                        merged.setAmount(total);
                        otherItem.setItemStack(merged);
                        item.remove();
                        totalCulled.incrementAndGet();
                    }
                });
                return;
            }
        }
        // No mergeable stack found; the item is left in place
    }

    /** Check if a chunk exceeds the max entity limit for a given type */
    public boolean isChunkOverLimit(Chunk chunk, EntityType type) {
        // Counts every entity of the type, tracked or not, and uses >=. With limit 50, a chunk
        // holding exactly 50 already counts as over here, while checkChunk acts only above 50.
        long count = Arrays.stream(chunk.getEntities())
                .filter(e -> e.getType() == type)
                .count();
        return count >= config.getMaxEntitiesPerChunk();
    }

    public void shutdown() {
        Logger.info("EntityOptimizationManager shut down. Total culled: " + totalCulled.get());
    }

    public int getTotalCulled() { return totalCulled.get(); }
}
