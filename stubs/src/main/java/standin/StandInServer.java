/*
 * Stand-in of the Minecraft server (the host), not a game: it loads plugins from their plugin.yml, calls their
 * @EventHandler methods, ticks their tasks, runs their commands and holds worlds (StandInWorld).
 * Run from a folder whose plugins/ holds plugin jars, it ticks 20 times a second and runs each line of standard
 * input as a command; `stop` disables the plugins and exits.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<World> worlds = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public StandInServer(File pluginsFolder) { this.pluginsFolder = pluginsFolder; }

    /** Loads the plugin whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()),
                Logger.getLogger(description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Unlike Bukkit, whose plugin manager also cancels the plugin's tasks and unregisters its
     * listeners on disable, this only calls onDisable.
     */
    public void disablePlugin(JavaPlugin plugin) {
        plugins.remove(plugin);
        plugin.onDisable();
    }

    /** Runs the command named by the line's first word; false when no plugin has it. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return false;
    }

    public StandInWorld createWorld(String name) {
        StandInWorld world = new StandInWorld(this, name);
        worlds.add(world);
        return world;
    }

    @Override public List<World> getWorlds() { return new ArrayList<>(worlds); }
    @Override public PluginManager getPluginManager() { return this; }
    /**
     * The plugin argument is ignored here, unlike Bukkit, which ties each listener to its plugin.
     */
    @Override public void registerEvents(Listener listener, Plugin plugin) { HandlerList.getListeners().add(listener); }

    @Override
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : HandlerList.getListeners()) {
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler == null || handler.priority() != priority || method.getParameterCount() != 1
                            || !method.getParameterTypes()[0].isInstance(event)) continue;
                    if (handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A failing handler stops the event here, while Bukkit logs the error and
                        // goes on to the other handlers.
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                    }
                }
            }
        }
    }

    @Override public BukkitScheduler getScheduler() { return this; }

    /** One server tick: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > currentTick || !tasks.contains(task)) continue;
            if (task.period > 0) task.due += task.period;
            else tasks.remove(task);
            task.runnable.run();
        }
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override public void cancelTasks(Plugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

    private final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Plugin plugin, Runnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override public void cancel() { tasks.remove(this); }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("plugins"));
        server.createWorld("world");
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            ClassLoader parent = StandInServer.class.getClassLoader();
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, parent));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        CommandSender console = message -> System.out.println(ChatColor.stripColor(message));
        for (String line = ""; !line.equals("stop"); line = in.ready() ? in.readLine().trim() : "") {
            if (!line.isEmpty() && !server.dispatchCommand(console, line)) System.out.println("Unknown command: " + line);
            server.tick();
            Thread.sleep(50);
        }
        for (JavaPlugin plugin : new ArrayList<>(server.plugins)) server.disablePlugin(plugin);
    }
}
