/*
 * Tests of enabling, the serveroptimizer command and disabling. The command tests send console
 * commands through PluginTest.command and compare the exact colored replies. The last test
 * disables the plugin and then checks that spawning and scanning no longer act.
 */
package dev.pawan.serveroptimizer;

import static org.bukkit.entity.EntityType.ZOMBIE;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.NATURAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class OptimizeCommandTest extends PluginTest {

    @Test
    void enablingWritesTheDefaultConfigAndStatusAnswers() throws Exception {
        start(null);
        // Reads the config.yml bundled on the test classpath, to compare with the copy that
        // enabling wrote.
        byte[] shipped = getClass().getResourceAsStream("/config.yml").readAllBytes();
        assertEquals(new String(shipped), Files.readString(folder.resolve("ServerOptimizer/config.yml")));
        // On a fresh start, the status lists the three optimizers in this order, and the culled
        // count is 0.
        assertEquals(List.of(PREFIX + "§eEntity optimizer: §aon", PREFIX + "§eChunk optimizer: §aon",
                PREFIX + "§eHopper optimizer: §aon", PREFIX + "§eEntities culled: §f0"), command("serveroptimizer status"));
    }

    @Test
    void reloadPicksUpAChangedConfig() throws Exception {
        start(null);
        // Written after enabling, so only the reload below can pick up the change.
        writeConfig("entity-optimizer:\n  enabled: false\n");
        assertEquals(List.of(PREFIX + "§aConfiguration reloaded."), command("serveroptimizer reload"));
        assertEquals(PREFIX + "§eEntity optimizer: §coff", command("serveroptimizer status").get(0));
    }

    @Test
    void anUnknownSubcommandGetsTheUsage() throws Exception {
        start(null);
        // An unknown subcommand gets the usage line as the only reply.
        assertEquals(List.of(PREFIX + "§cUsage: /serveroptimizer <reload|status>"), command("serveroptimizer purge"));
    }

    @Test
    void disablingCancelsTasksAndUnregistersListeners() throws Exception {
        start("entity-optimizer:\n  max-entities-per-chunk: 1\n  scan-interval-ticks: 10\n  tracked-types: [ZOMBIE]\n");
        // StandInServer.disablePlugin only calls onDisable, so this test relies on the plugin
        // itself cancelling its tasks and unregistering its listeners there.
        stop();
        Location at = new Location(world, 0, 64, 0);
        LivingEntity first = world.spawnEntity(at, ZOMBIE, NATURAL);
        LivingEntity second = world.spawnEntity(at, ZOMBIE, NATURAL);
        // A second zombie spawns despite the limit of 1, so no spawn listener is still registered.
        assertNotNull(second);
        tick(20);
        // Both zombies outlive 20 ticks, two scan intervals, so no scan task is still running.
        assertTrue(first.isValid() && second.isValid());
    }
}
