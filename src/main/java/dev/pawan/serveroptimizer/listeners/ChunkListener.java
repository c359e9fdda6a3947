/*
 * Records when each chunk loaded and counts newly generated chunks in one-second windows, logging
 * a debug line whenever the count passes the configured maximum. A 20-tick timer, started by the
 * constructor, resets the counter. Load times live in a weak-keyed synchronized map that the
 * unload handler prunes. isChunkIdle compares a chunk's age in that map against the idle
 * threshold.
 */
package dev.pawan.serveroptimizer.listeners;

import dev.pawan.serveroptimizer.ServerOptimizer;
import dev.pawan.serveroptimizer.managers.ConfigManager;
import dev.pawan.serveroptimizer.utils.Logger;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Chunk;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

/**
 * Tracks chunk load times and logs excessive new chunk generation.
 */
public class ChunkListener implements Listener {

    private final ServerOptimizer plugin;
    private final ConfigManager config;

    // Tracks when chunks were loaded
    private final Map<Chunk, Long> chunkLoadTimes = Collections.synchronizedMap(new WeakHashMap<>());

    // Per-second counter of newly generated chunks
    private final AtomicInteger asyncLoadsThisSecond = new AtomicInteger(0);

    public ChunkListener(ServerOptimizer plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
        // The reset timer starts as soon as the listener is constructed, before it is registered,
        // and runs until the plugin's tasks are cancelled.
        startRateLimiterReset();
    }

    private void startRateLimiterReset() {
        // Every 20 ticks, about one second at full speed, the counter drops back to zero; the
        // first reset comes 20 ticks after construction.
        plugin.getServer().getScheduler().runTaskTimer(plugin, () -> asyncLoadsThisSecond.set(0), 20L, 20L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkLoad(ChunkLoadEvent event) {
        if (event.isNewChunk()) {
            // New chunk generated — count it and log when the limit is exceeded
            int current = asyncLoadsThisSecond.incrementAndGet();
            // With a maximum of 10, the eleventh new chunk in a window logs 11/s and each further
            // one logs too; the load itself is never cancelled.
            if (current > config.getMaxAsyncLoadsPerSecond()) {
                Logger.debug("Async chunk load rate exceeded: " + current + "/s in world " + event.getWorld().getName());
            }
        }
        // Runs for every load, new or existing, and overwrites the time when the same chunk object
        // is stored again.
        chunkLoadTimes.put(event.getChunk(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkUnload(ChunkUnloadEvent event) {
        // Removing on unload keeps the map to loaded chunks; the weak keys also drop an entry if
        // its chunk object is collected first.
        chunkLoadTimes.remove(event.getChunk());
        Logger.debug("Chunk unloaded: [" + event.getChunk().getX() + "," + event.getChunk().getZ() + "]");
    }

    /**
     * Checks if a chunk has been loaded longer than the idle unload threshold.
     */
    public boolean isChunkIdle(Chunk chunk) {
        Long loadTime = chunkLoadTimes.get(chunk);
        // A chunk loaded before this listener existed has no entry and is never reported idle.
        if (loadTime == null) return false;

        // The long multiply avoids int overflow. With 300 seconds the threshold is 300000 ms: a
        // chunk loaded 300001 ms ago is idle, but one loaded exactly 300000 ms ago is not, because
        // the test is strict.
        long idleThresholdMs = config.getIdleChunkUnloadSeconds() * 1000L;
        return System.currentTimeMillis() - loadTime > idleThresholdMs;
    }

    /**
     * Returns the live synchronized map, not a copy.
     */
    public Map<Chunk, Long> getChunkLoadTimes() {
        return chunkLoadTimes;
    }
}
