/*
 * Shared setup for the plugin tests. start builds a fresh server and the world named "world" in
 * JUnit's temporary folder, writes config.yml if given, and hooks the log handler before loading
 * the plugin. stop runs after each test and undoes both. Tests then drive the plugin through
 * command, tick and writeConfig, and read log.
 */
package dev.pawan.serveroptimizer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.StandInWorld;

/** Starts the stand-in server in a temporary plugins folder and loads the plugin from plugin.yml, as a server does. */
abstract class PluginTest {
    /**
     * Every reply from the plugin is expected to begin with this chat prefix.
     */
    static final String PREFIX = "§8[§bServerOptimizer§8]§r ";

    @TempDir
    Path folder;
    StandInServer server;
    StandInWorld world;
    ServerOptimizer plugin;
    /**
     * Keeps each record's raw message, without formatting, in the order of logging; tests clear it
     * between steps.
     */
    final List<String> log = new ArrayList<>();
    /**
     * Logger.getLogger gives the same named logger that StandInServer hands the plugin, so the
     * handler sees what the plugin logs.
     */
    private final Logger pluginLogger = Logger.getLogger("ServerOptimizer");
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
        @Override public void flush() { }
        @Override public void close() { }
    };

    /** Writes config.yml into plugins/ServerOptimizer (none: the default is copied), then enables the plugin. */
    void start(String config) throws Exception {
        server = new StandInServer(folder.toFile());
        world = server.createWorld("world");
        // The file must exist before loading, since loading enables the plugin at once; with null,
        // no file is written, so the plugin is left to write the default.
        if (config != null) writeConfig(config);
        // Added before loading so that messages logged while enabling are captured too.
        pluginLogger.addHandler(handler);
        plugin = (ServerOptimizer) server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        pluginLogger.removeHandler(handler);
        // Null after a test has already called stop, so the plugin is never disabled twice.
        if (plugin != null) server.disablePlugin(plugin);
        plugin = null;
    }

    void writeConfig(String config) throws IOException {
        // The plugin's folder does not exist before the first enable, so a test that writes its
        // config before start needs it created.
        Files.createDirectories(folder.resolve("ServerOptimizer"));
        Files.writeString(folder.resolve("ServerOptimizer/config.yml"), config);
    }

    /** Runs a console command and gives the replies. */
    List<String> command(String line) {
        List<String> replies = new ArrayList<>();
        // The list's add method serves as the sender; an unknown command sends nothing, so the
        // list comes back empty.
        server.dispatchCommand(replies::add, line);
        return replies;
    }

    void tick(int ticks) {
        // Each call runs one server tick at once, with no real delay between ticks.
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
