/* Stand-in of the Bukkit API: the registered listeners, global as on a server; the host's plugin manager fills it. */
package org.bukkit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandlerList {
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    /** The host's part: the listeners registered now, in the order of registration. */
    public static List<Listener> getListeners() { return LISTENERS; }
    public static void unregisterAll(Listener listener) { LISTENERS.remove(listener); }
}
