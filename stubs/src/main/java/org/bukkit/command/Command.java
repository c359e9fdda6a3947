/* Stand-in of the Bukkit API: a named command. */
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) { this.name = name; }
    public String getName() { return name; }

    /** The host's part: runs the command for a sender. */
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
