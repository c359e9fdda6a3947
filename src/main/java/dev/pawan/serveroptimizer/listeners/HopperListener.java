/*
 * Vetoes hopper item transfers that the hopper manager rejects. On each item move it resolves the
 * block behind the initiating inventory and ignores anything that is not a hopper or sits in an
 * excluded world. It then passes the hopper block and the source inventory to the manager and
 * cancels the move on a negative answer.
 */
package dev.pawan.serveroptimizer.listeners;

import dev.pawan.serveroptimizer.ServerOptimizer;
import dev.pawan.serveroptimizer.managers.ConfigManager;
import dev.pawan.serveroptimizer.managers.HopperManager;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;

/**
 * Listens for hopper item transfer events and cancels those the hopper manager disallows.
 */
public class HopperListener implements Listener {

    private final ServerOptimizer plugin;
    private final ConfigManager config;
    private final HopperManager hopperManager;

    public HopperListener(ServerOptimizer plugin, ConfigManager config, HopperManager hopperManager) {
        this.plugin = plugin;
        this.config = config;
        this.hopperManager = hopperManager;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        Inventory initiatorInv = event.getInitiator();
        // Inventories with no location have no block to inspect and are ignored.
        if (initiatorInv.getLocation() == null) return;

        Block hopperBlock = initiatorInv.getLocation().getBlock();
        // An initiator whose block is not a hopper passes untouched.
        if (hopperBlock.getType() != Material.HOPPER) return;
        // The exclusion reuses the entity optimizer's disabled-world list.
        if (config.getEntityDisabledWorlds().contains(hopperBlock.getWorld().getName())) return;

        // The allow-or-deny decision rests entirely with the hopper manager; this handler only
        // applies it.
        if (!hopperManager.shouldAllowTransfer(hopperBlock, event.getSource())) {
            event.setCancelled(true);
        }
    }
}
