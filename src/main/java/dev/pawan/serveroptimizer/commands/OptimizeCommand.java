/*
 * Dispatches the plugin's command by its first argument. `reload` calls the plugin's reload.
 * `status` reports each optimizer's on/off state from the config and the culled-entity count from
 * the plugin's current entity manager. Anything else, including no argument at all, prints the
 * usage line. Every reply goes through send, which adds the configured message prefix and turns &
 * codes into chat colours.
 */
package dev.pawan.serveroptimizer.commands;

import dev.pawan.serveroptimizer.ServerOptimizer;
import dev.pawan.serveroptimizer.managers.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /serveroptimizer: {@code reload} reloads the configuration, {@code status} shows the optimizers.
 */
public class OptimizeCommand implements CommandExecutor {

    private final ServerOptimizer plugin;
    private final ConfigManager config;

    public OptimizeCommand(ServerOptimizer plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Lower-casing lets "RELOAD" or "Reload" match; with no arguments the empty string falls
        // through to the default usage branch.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        switch (sub) {
            case "reload" -> {
                plugin.reload();
                send(sender, "&aConfiguration reloaded.");
            }
            case "status" -> {
                send(sender, "&eEntity optimizer: " + state(config.isEntityOptimizerEnabled()));
                send(sender, "&eChunk optimizer: " + state(config.isChunkOptimizerEnabled()));
                send(sender, "&eHopper optimizer: " + state(config.isHopperOptimizerEnabled()));
                // The manager is replaced on reload, so ask the plugin each time
                send(sender, "&eEntities culled: &f" + plugin.getEntityManager().getTotalCulled());
            }
            default -> send(sender, "&cUsage: /" + label + " <reload|status>");
        }
        // Returning true even after printing usage keeps the server from also sending the
        // command's usage text from plugin.yml, which it does when onCommand returns false.
        return true;
    }

    private String state(boolean enabled) {
        return enabled ? "&aon" : "&coff";
    }

    private void send(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getMessagePrefix() + message));
    }
}
