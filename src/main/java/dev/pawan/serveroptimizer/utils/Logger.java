package dev.pawan.serveroptimizer.utils;

import dev.pawan.serveroptimizer.ServerOptimizer;

import org.bukkit.ChatColor;

/**
 * Centralized logger for the plugin, respecting the debug-mode configuration flag.
 *
 * All messages are color-translated so that Bukkit color codes (e.g. &amp;c, &amp;a) are
 * stripped before being written to the console.
 *
 * Usage:
 * <pre>{@code
 * Logger.init(plugin, true);
 * Logger.info("Plugin enabled.");
 * Logger.warn("Something unexpected happened.");
 * Logger.debug("Detailed diagnostic info.");
 * }</pre>
 */
public final class Logger {

    /**
     * Null until init runs, so info, warn or debug called earlier throw NullPointerException.
     */
    private static java.util.logging.Logger log;
    private static boolean debug;

    private Logger() {
        // Static utility class — no instances.
    }

    /**
     * Initializes the logger. Must be called before any logging methods are used.
     *
     * @param plugin    the plugin instance
     * @param debugMode whether debug-level messages should be logged
     */
    public static void init(ServerOptimizer plugin, boolean debugMode) {
        log = plugin.getLogger();
        debug = debugMode;
    }

    /**
     * Updates the debug mode flag.
     *
     * @param debugMode {@code true} to enable debug output
     */
    public static void setDebug(boolean debugMode) {
        // Applies from the next debug call; the logger is kept.
        debug = debugMode;
    }

    /**
     * Logs an informational message.
     *
     * @param message the message to log
     */
    public static void info(String message) {
        log.info(colorize(message));
    }

    /**
     * Logs a warning message.
     *
     * @param message the message to log
     */
    public static void warn(String message) {
        log.warning(colorize(message));
    }

    /**
     * Logs a debug message. Only printed when debug mode is enabled.
     *
     * @param message the message to log
     */
    public static void debug(String message) {
        // Debug output is written at INFO level with a "[DEBUG]" prefix, so it shows without
        // lowering the logger's level.
        if (debug) log.info("[DEBUG] " + colorize(message));
    }

    /**
     * Checks whether debug logging is currently enabled.
     *
     * @return {@code true} if debug mode is active
     */
    public static boolean isDebug() {
        return debug;
    }

    private static String colorize(String message) {
        // Translate first so "&cError" becomes a section-sign code that stripColor removes, giving
        // "Error"; stripping alone would leave "&c" in the text.
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', message));
    }
}
