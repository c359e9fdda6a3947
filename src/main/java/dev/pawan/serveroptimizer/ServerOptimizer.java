/*
 * Boots the plugin. onEnable loads configuration, sets up logging and builds the entity and hopper
 * managers. It then registers listeners and starts repeating tasks for each optimizer whose config
 * flag is on, and wires up the serveroptimizer command. registerListeners and startTasks read the
 * same three flags, so each enabled feature gets its listener and its task together. reload
 * cancels every task and unregisters the listeners, then rebuilds in the same order as onEnable.
 * onDisable does the same teardown and calls shutdown on both managers.
 */
package dev.pawan.serveroptimizer;

import dev.pawan.serveroptimizer.commands.OptimizeCommand;
import dev.pawan.serveroptimizer.listeners.ChunkListener;
import dev.pawan.serveroptimizer.listeners.EntityListener;
import dev.pawan.serveroptimizer.listeners.HopperListener;
import dev.pawan.serveroptimizer.managers.ConfigManager;
import dev.pawan.serveroptimizer.managers.EntityOptimizationManager;
import dev.pawan.serveroptimizer.managers.HopperManager;
import dev.pawan.serveroptimizer.utils.Logger;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public final class ServerOptimizer extends JavaPlugin {

    /**
     * Set in onEnable and cleared in onDisable, so getInstance returns null outside the enabled
     * period.
     */
    private static ServerOptimizer instance;
    private ConfigManager configManager;
    private EntityOptimizationManager entityManager;
    private HopperManager hopperManager;

    private EntityListener entityListener;
    private ChunkListener chunkListener;
    private HopperListener hopperListener;

    @Override
    public void onEnable() {
        instance = this;

        configManager = new ConfigManager(this);
        configManager.loadConfig();

        // Logger is initialised only after the config is loaded, because its debug flag comes from
        // there, and before registerListeners, which logs through it.
        Logger.init(this, configManager.isDebugLogging());

        // Both managers are built even when their optimizer is disabled; only listeners and tasks
        // are gated by the config flags. They must exist before registerListeners, which passes
        // them into the listeners.
        entityManager = new EntityOptimizationManager(this, configManager);
        hopperManager = new HopperManager(this, configManager);

        registerListeners();
        startTasks();

        // getCommand returns null when the command is not declared in the plugin description, so
        // this fails at enable time with a NullPointerException.
        Objects.requireNonNull(getCommand("serveroptimizer"))
                .setExecutor(new OptimizeCommand(this, configManager));

        Logger.info("&aServerOptimizer v" + getDescription().getVersion() + " enabled by Jordan.");
    }

    @Override
    public void onDisable() {
        // Tasks are cancelled first, so no repeating job is still scheduled while listeners are
        // removed and managers shut down.
        getServer().getScheduler().cancelTasks(this);
        unregisterListeners();

        // The null checks cover a disable that follows an onEnable which failed before these
        // managers were assigned.
        if (entityManager != null) entityManager.shutdown();
        if (hopperManager != null) hopperManager.shutdown();

        Logger.info("&cServerOptimizer disabled. All tasks cancelled.");
        instance = null;
    }

    /**
     * cancelTasks must come before registerListeners, because a new ChunkListener starts its own
     * reset timer in its constructor and that timer would otherwise be cancelled too. The managers
     * are recreated so the new listeners and tasks get instances built after the config was
     * reloaded.
     */
    public void reload() {
        // Cancel all tasks
        getServer().getScheduler().cancelTasks(this);

        // Unregister old listeners
        unregisterListeners();

        // Reload config
        configManager.loadConfig();
        // Only the debug flag is pushed into the already initialised Logger; Logger.init is not
        // called again.
        Logger.setDebug(configManager.isDebugLogging());

        // Recreate managers
        entityManager = new EntityOptimizationManager(this, configManager);
        hopperManager = new HopperManager(this, configManager);

        // Re-register listeners
        registerListeners();

        // Restart tasks
        startTasks();

        Logger.info("&eConfiguration reloaded successfully.");
    }

    /**
     * A disabled feature leaves its field null, because unregisterListeners cleared it beforehand,
     * and that is what lets the next teardown skip it.
     */
    private void registerListeners() {
        if (configManager.isEntityOptimizerEnabled()) {
            entityListener = new EntityListener(this, configManager, entityManager);
            getServer().getPluginManager().registerEvents(entityListener, this);
            Logger.debug("EntityListener registered.");
        }

        if (configManager.isChunkOptimizerEnabled()) {
            chunkListener = new ChunkListener(this, configManager);
            getServer().getPluginManager().registerEvents(chunkListener, this);
            Logger.debug("ChunkListener registered.");
        }

        if (configManager.isHopperOptimizerEnabled()) {
            hopperListener = new HopperListener(this, configManager, hopperManager);
            getServer().getPluginManager().registerEvents(hopperListener, this);
            Logger.debug("HopperListener registered.");
        }
    }

    /**
     * unregisterAll removes every handler of that listener object; nulling the field makes a
     * repeated teardown a no-op.
     */
    private void unregisterListeners() {
        if (entityListener != null) {
            HandlerList.unregisterAll(entityListener);
            entityListener = null;
        }
        if (chunkListener != null) {
            HandlerList.unregisterAll(chunkListener);
            chunkListener = null;
        }
        if (hopperListener != null) {
            HandlerList.unregisterAll(hopperListener);
            hopperListener = null;
        }
    }

    /**
     * Uses the same flags as registerListeners and must run after the managers exist, since it
     * calls into them.
     */
    private void startTasks() {
        if (configManager.isEntityOptimizerEnabled()) {
            entityManager.startScanTask();
        }

        if (configManager.isChunkOptimizerEnabled()) {
            startChunkCleanupTask();
        }

        if (configManager.isHopperOptimizerEnabled()) {
            hopperManager.startHopperTask();
        }
    }

    /**
     * Delay and period are both 6000 ticks, so the first scan waits a full period after the task
     * starts.
     */
    private void startChunkCleanupTask() {
        // Requests unloading of chunks far from all players every 5 minutes
        getServer().getScheduler().runTaskTimer(this, () -> {
            for (World world : getServer().getWorlds()) {
                // Without this skip, anyMatch over an empty player list is false for every chunk,
                // and every loaded chunk in the world would be requested for unload.
                if (world.getPlayers().isEmpty()) continue;
                for (Chunk chunk : world.getLoadedChunks()) {
                    // Consider only chunks not near any player
                    boolean hasNearbyPlayer = world.getPlayers().stream().anyMatch(p -> {
                        Chunk pc = p.getLocation().getChunk();
                        // Nearness is a square, not a circle. With radius 4 and a player in chunk
                        // (10,10), chunk (14,6) gives dx=4, dz=4 and is kept, while chunk (15,10)
                        // gives dx=5 and is requested for unload.
                        int dx = Math.abs(pc.getX() - chunk.getX());
                        int dz = Math.abs(pc.getZ() - chunk.getZ());
                        return dx <= configManager.getKeepLoadedRadius()
                                && dz <= configManager.getKeepLoadedRadius();
                    });
                    if (!hasNearbyPlayer) {
                        // Each unload request is queued as its own task for a later tick instead
                        // of being made inside the loop over getLoadedChunks.
                        getServer().getScheduler().runTask(this, () ->
                                world.unloadChunkRequest(chunk.getX(), chunk.getZ()));
                    }
                }
            }
            Logger.debug("Chunk cleanup scan complete.");
        }, 6000L, 6000L);
    }

    public static ServerOptimizer getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public EntityOptimizationManager getEntityManager() {
        return entityManager;
    }
}
