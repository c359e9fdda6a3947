/* Stand-in of the Bukkit API: the base of every event. */
package org.bukkit.event;

public abstract class Event {
}
