package dev.pawan.serveroptimizer.managers;

import dev.pawan.serveroptimizer.ServerOptimizer;
import dev.pawan.serveroptimizer.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Rate-limits hopper transfers per block position using wall-clock timestamps.
 */
public class HopperManager {

    private final ServerOptimizer plugin;
    private final ConfigManager config;

    // Last transfer time in milliseconds per hopper location (hopper key → timestamp)
    private final Map<String, Long> lastTransferTime = new ConcurrentHashMap<>();

    private int totalThrottled = 0;

    public HopperManager(ServerOptimizer plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Start a cleanup task that removes stale hopper timestamps every 6000 ticks.
     * Entries older than twice the tick rate (converted to ms) are evicted.
     */
    public void startHopperTask() {
        long cleanupInterval = 6000L;

        plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            long tickRateMs = config.getHopperTickRate() * 50L; // 1 tick = 50 ms
            // Tick rate 16 gives 800 ms between transfers and evicts after 1600 ms. An evicted
            // hopper would already be allowed, so eviction never changes a decision.
            lastTransferTime.entrySet().removeIf(e -> (now - e.getValue()) > (tickRateMs * 2));
            Logger.debug("Hopper map cleanup: " + lastTransferTime.size() + " active entries.");
        }, cleanupInterval, cleanupInterval);

        Logger.debug("HopperManager started. Tick rate: " + config.getHopperTickRate() + " ticks.");
    }

    /**
     * Returns true if the hopper is allowed to transfer items now.
     * Also returns false if lazy hoppers are enabled and the source is empty.
     *
     * @param hopperBlock the Block of the hopper
     * @param sourceInv   the inventory being pulled from
     */
    public boolean shouldAllowTransfer(Block hopperBlock, Inventory sourceInv) {
        // Lazy check: skip completely if source is empty
        if (config.isLazyHoppers() && isInventoryEmpty(sourceInv)) {
            return false;
        }

        String key = locationKey(hopperBlock);
        long now = System.currentTimeMillis();
        // Measured in real milliseconds, not server ticks, so the gap does not stretch when the
        // server lags.
        long minInterval = config.getHopperTickRate() * 50L; // convert ticks to ms

        Long lastTime = lastTransferTime.get(key);
        if (lastTime != null && (now - lastTime) < minInterval) {
            totalThrottled++;
            return false; // Not enough time has elapsed
        }

        // Stored only when the transfer is allowed, so throttled attempts do not push the next
        // allowed time back.
        lastTransferTime.put(key, now);
        return true;
    }

    // ──────────────────────────── Helpers ────────────────────────────

    private boolean isInventoryEmpty(Inventory inv) {
        for (ItemStack stack : inv.getContents()) {
            // Null slots and AIR both count as empty.
            if (stack != null && stack.getType() != Material.AIR) {
                return false;
            }
        }
        return true;
    }

    private String locationKey(Block block) {
        // The world name keeps equal coordinates in different worlds apart.
        return block.getWorld().getName() + ":" + block.getX() + ":" + block.getY() + ":" + block.getZ();
    }

    public void shutdown() {
        Logger.info("HopperManager shut down. Total throttled: " + totalThrottled);
        lastTransferTime.clear();
    }

    public int getTotalThrottled() { return totalThrottled; }
}
