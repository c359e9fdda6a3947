/* Stand-in of the Bukkit API: a creature is about to spawn, for a reason. */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) {
        super(spawnee);
        this.spawnReason = spawnReason;
    }

    @Override public LivingEntity getEntity() { return (LivingEntity) super.getEntity(); }
    public SpawnReason getSpawnReason() { return spawnReason; }

    public enum SpawnReason {
        NATURAL, SPAWNER, SPAWNER_EGG, BREEDING, COMMAND, CUSTOM
    }
}
