/*
 * Reads plugin settings from config.yml into plain fields and hands them out through getters for
 * the entity, chunk, hopper and general sections. Until loadConfig runs, every field holds its
 * Java default (false, 0 or null). Calling it again replaces every field with freshly read values.
 * A missing key falls back to the default passed in its read, and the tracked-type names become an
 * EnumSet.
 */
package dev.pawan.serveroptimizer.managers;

import dev.pawan.serveroptimizer.ServerOptimizer;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;

public class ConfigManager {

    private final ServerOptimizer plugin;

    // Entity settings
    private boolean entityOptimizerEnabled;
    /**
     * The entity manager reads this only when its timer starts, so a reload does not change the
     * running scan period.
     */
    private int entityScanIntervalTicks;
    private int maxEntitiesPerChunk;
    private Set<EntityType> trackedEntityTypes;
    private String cullStrategy;
    private boolean protectNamedEntities;
    private List<String> entityDisabledWorlds;

    // Chunk settings
    private boolean chunkOptimizerEnabled;
    private int idleChunkUnloadSeconds;
    private int keepLoadedRadius;
    private int maxAsyncLoadsPerSecond;

    // Hopper settings
    private boolean hopperOptimizerEnabled;
    private int hopperTickRate;
    private boolean lazyHoppers;
    private int maxTransferPerTick;

    // General
    private boolean debugLogging;
    private String messagePrefix;

    public ConfigManager(ServerOptimizer plugin) {
        this.plugin = plugin;
    }

    /** Load (or reload) all values from config.yml */
    public void loadConfig() {
        // saveDefaultConfig writes the bundled config.yml only when no file exists yet.
        // reloadConfig then rereads the file from disk, so a second call to loadConfig picks up
        // edits; without it, getConfig would keep returning the cached values.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();

        // Entity
        entityOptimizerEnabled = cfg.getBoolean("entity-optimizer.enabled", true);
        entityScanIntervalTicks = cfg.getInt("entity-optimizer.scan-interval-ticks", 100);
        maxEntitiesPerChunk = cfg.getInt("entity-optimizer.max-entities-per-chunk", 50);
        protectNamedEntities = cfg.getBoolean("entity-optimizer.protect-named-entities", true);
        // Upper-cased so that "merge" or "Merge" still matches the "MERGE" check in the entity
        // culler. Any other value, including the default "REMOVE", leads to plain removal there.
        cullStrategy = cfg.getString("entity-optimizer.cull-strategy", "REMOVE").toUpperCase();
        entityDisabledWorlds = cfg.getStringList("entity-optimizer.disabled-worlds");

        // A new set is built on each load rather than cleared, so a reload replaces it whole. An
        // absent or empty list leaves it empty, and the entity checker then tracks nothing. Names
        // are upper-cased, so "zombie" resolves to ZOMBIE; an unknown name is logged and skipped.
        trackedEntityTypes = EnumSet.noneOf(EntityType.class);
        for (String typeName : cfg.getStringList("entity-optimizer.tracked-types")) {
            try {
                trackedEntityTypes.add(EntityType.valueOf(typeName.toUpperCase()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Unknown EntityType in config: " + typeName);
            }
        }

        // Chunk
        chunkOptimizerEnabled = cfg.getBoolean("chunk-optimizer.enabled", true);
        idleChunkUnloadSeconds = cfg.getInt("chunk-optimizer.idle-chunk-unload-seconds", 300);
        keepLoadedRadius = cfg.getInt("chunk-optimizer.keep-loaded-radius", 4);
        maxAsyncLoadsPerSecond = cfg.getInt("chunk-optimizer.max-async-loads-per-second", 10);

        // Hopper
        hopperOptimizerEnabled = cfg.getBoolean("hopper-optimizer.enabled", true);
        // Clamped to a floor of 8 ticks: a configured 4 becomes 8, while 16 stays 16.
        hopperTickRate = Math.max(8, cfg.getInt("hopper-optimizer.hopper-tick-rate", 16));
        lazyHoppers = cfg.getBoolean("hopper-optimizer.lazy-hoppers", true);
        maxTransferPerTick = cfg.getInt("hopper-optimizer.max-transfer-per-tick", 1);

        // General
        debugLogging = cfg.getBoolean("general.debug-logging", false);
        messagePrefix = cfg.getString("general.message-prefix", "&8[&bServerOptimizer&8]&r ");
    }

    // ──────────────────────────── Getters ────────────────────────────

    public boolean isEntityOptimizerEnabled() { return entityOptimizerEnabled; }
    public int getEntityScanIntervalTicks() { return entityScanIntervalTicks; }
    public int getMaxEntitiesPerChunk() { return maxEntitiesPerChunk; }
    public Set<EntityType> getTrackedEntityTypes() { return trackedEntityTypes; }
    public String getCullStrategy() { return cullStrategy; }
    public boolean isProtectNamedEntities() { return protectNamedEntities; }
    public List<String> getEntityDisabledWorlds() { return entityDisabledWorlds; }

    public boolean isChunkOptimizerEnabled() { return chunkOptimizerEnabled; }
    public int getIdleChunkUnloadSeconds() { return idleChunkUnloadSeconds; }
    public int getKeepLoadedRadius() { return keepLoadedRadius; }
    public int getMaxAsyncLoadsPerSecond() { return maxAsyncLoadsPerSecond; }

    public boolean isHopperOptimizerEnabled() { return hopperOptimizerEnabled; }
    public int getHopperTickRate() { return hopperTickRate; }
    public boolean isLazyHoppers() { return lazyHoppers; }
    public int getMaxTransferPerTick() { return maxTransferPerTick; }

    public boolean isDebugLogging() { return debugLogging; }
    public String getMessagePrefix() { return messagePrefix; }
}
