/* Stand-in of the Bukkit API: an entity is about to enter a world; cancelled, it does not. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntitySpawnEvent extends Event implements Cancellable {
    private final Entity entity;
    private boolean cancelled;

    public EntitySpawnEvent(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
