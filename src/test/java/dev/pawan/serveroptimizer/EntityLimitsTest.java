/*
 * Tests of the per-chunk entity limit, covering both halves of it: cancelling spawns and drops
 * into a full chunk, and the periodic scan that removes the excess. Each test starts from LIMITS,
 * and some raise or lower the limit first. Named mobs, untracked types and disabled worlds are
 * checked to be left alone.
 */
package dev.pawan.serveroptimizer;

import static org.bukkit.entity.EntityType.SKELETON;
import static org.bukkit.entity.EntityType.ZOMBIE;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.COMMAND;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.NATURAL;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.SPAWNER;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.SPAWNER_EGG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.StandInWorld;

class EntityLimitsTest extends PluginTest {
    /**
     * Two tracked entities per chunk; only zombies and dropped items count, and the world named
     * nether is exempt.
     */
    static final String LIMITS = "entity-optimizer:\n  max-entities-per-chunk: 2\n  scan-interval-ticks: 10\n"
            + "  tracked-types: [ZOMBIE, DROPPED_ITEM]\n  disabled-worlds: [nether]\n";

    @Test
    void aSpawnIntoAChunkAtTheLimitIsCancelled() throws Exception {
        start(LIMITS);
        Location at = new Location(world, 5, 64, 5);
        // The first two zombies, one natural and one from a spawner, bring the chunk to the limit
        // of 2.
        assertNotNull(world.spawnEntity(at, ZOMBIE, NATURAL));
        assertNotNull(world.spawnEntity(at, ZOMBIE, SPAWNER));
        // A third natural zombie is cancelled, so spawnEntity gives null.
        assertNull(world.spawnEntity(at, ZOMBIE, NATURAL));
        // A spawn egg still works in the full chunk, so the limit is expected to skip this spawn
        // reason.
        assertNotNull(world.spawnEntity(at, ZOMBIE, SPAWNER_EGG));
        // Skeletons are not in tracked-types, so they do not count against the limit.
        assertNotNull(world.spawnEntity(at, SKELETON, NATURAL));
        StandInWorld nether = server.createWorld("nether");
        // All three spawns pass in the disabled world, one over the limit of 2.
        for (int i = 0; i < 3; i++) assertNotNull(nether.spawnEntity(new Location(nether, 5, 64, 5), ZOMBIE, NATURAL));
    }

    @Test
    void anItemDroppedIntoAChunkAtTheLimitIsCancelled() throws Exception {
        start(LIMITS);
        Location at = new Location(world, 5, 64, 5);
        assertNotNull(world.dropItem(at, new ItemStack(Material.COBBLESTONE, 1)));
        assertNotNull(world.dropItem(at, new ItemStack(Material.COBBLESTONE, 1)));
        // The third drop into the same chunk is refused, as with mobs.
        assertNull(world.dropItem(at, new ItemStack(Material.COBBLESTONE, 1)));
    }

    @Test
    void theScanRemovesTheExcessButNotNamedMobsNorDisabledWorlds() throws Exception {
        start(LIMITS);
        Location at = new Location(world, 5, 64, 5);
        // All four command spawns pass despite the limit of 2; only the scan below can remove any.
        Entity unnamed = world.spawnEntity(at, ZOMBIE, COMMAND);
        List<Entity> named = List.of(world.spawnEntity(at, ZOMBIE, COMMAND), world.spawnEntity(at, ZOMBIE, COMMAND),
                world.spawnEntity(at, ZOMBIE, COMMAND));
        // The three named zombies exceed the limit by one on their own, yet the scan is expected
        // to keep them all.
        named.forEach(zombie -> zombie.setCustomName("Bob"));
        StandInWorld nether = server.createWorld("nether");
        Location there = new Location(nether, 5, 64, 5);
        List<Entity> elsewhere = List.of(nether.spawnEntity(there, ZOMBIE, COMMAND),
                nether.spawnEntity(there, ZOMBIE, COMMAND), nether.spawnEntity(there, ZOMBIE, COMMAND));
        // 11 ticks cover the 10-tick scan interval.
        tick(11);
        assertFalse(unnamed.isValid());
        assertTrue(named.stream().allMatch(Entity::isValid));
        assertTrue(elsewhere.stream().allMatch(Entity::isValid));
        // Only the one unnamed zombie counts as culled.
        assertEquals(1, plugin.getEntityManager().getTotalCulled());
    }

    @Test
    void mergeKeepsEveryItem() throws Exception {
        // The limit is raised to 3 so all three drops land in the chunk: 40 + 40 + 10 = 90
        // cobblestone.
        start(LIMITS.replace("chunk: 2", "chunk: 3"));
        Location at = new Location(world, 5, 64, 5);
        List<Item> items = List.of(world.dropItem(at, new ItemStack(Material.COBBLESTONE, 40)),
                world.dropItem(at, new ItemStack(Material.COBBLESTONE, 40)),
                world.dropItem(at, new ItemStack(Material.COBBLESTONE, 10)));
        // Lowers the limit to 1 with the MERGE strategy, so the reload leaves the chunk 2 over its
        // limit.
        writeConfig(LIMITS.replace("chunk: 2", "chunk: 1") + "  cull-strategy: MERGE\n");
        command("serveroptimizer reload");
        tick(11);
        assertFalse(items.get(0).isValid());
        // The first stack is gone, but the surviving stacks still hold all 90 items.
        assertEquals(90, items.stream().filter(Item::isValid).mapToInt(i -> i.getItemStack().getAmount()).sum());
    }
}
