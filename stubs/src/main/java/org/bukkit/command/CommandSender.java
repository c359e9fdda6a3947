/* Stand-in of the Bukkit API: who runs a command and reads the replies. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
