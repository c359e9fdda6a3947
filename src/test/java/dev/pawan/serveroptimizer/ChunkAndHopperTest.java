package dev.pawan.serveroptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.StandInInventory;
import standin.StandInWorld;

class ChunkAndHopperTest extends PluginTest {

    /**
     * Turns each loaded chunk into "x,z" and sorts the strings, so the assertions do not depend on
     * the world's chunk order; the sort is by text, so "0,0" comes before "2,-2".
     */
    static List<String> loaded(World world) {
        return Arrays.stream(world.getLoadedChunks()).map(c -> c.getX() + "," + c.getZ()).sorted().toList();
    }

    @Test
    void cleanupUnloadsChunksFarFromEveryPlayer() throws Exception {
        start("chunk-optimizer:\n  keep-loaded-radius: 2\n");
        // Block 8,8 lies in chunk 0,0 (8 >> 4 = 0), the one chunk near the player that the
        // assertion expects to stay loaded.
        world.addPlayer(new Location(world, 8, 64, 8));
        // With radius 2, chunk 2,-2 is 2 away on each axis and is expected to stay, while 3,0 and
        // 0,-3 are 3 away on one axis and are expected to go, so the distance is taken per axis.
        world.getChunkAt(2, -2);
        world.getChunkAt(3, 0);
        world.getChunkAt(0, -3);
        StandInWorld empty = server.createWorld("empty");
        // This world has no players, yet its chunk is expected to survive the cleanup.
        empty.getChunkAt(9, 9);
        // The assertions below need the cleanup to have run within these 6001 ticks.
        tick(6001);
        assertEquals(List.of("0,0", "2,-2"), loaded(world));
        assertEquals(List.of("9,9"), loaded(empty));
    }

    @Test
    void chunkWatchLogsGenerationOverTheRateAndUnloadsAtDebugLevel() throws Exception {
        start("chunk-optimizer:\n  max-async-loads-per-second: 2\ngeneral:\n  debug-logging: true\n");
        for (int x = 0; x < 3; x++) world.getChunkAt(x, 0);
        // Three new chunks in one burst against a limit of 2 give the count 3 in the message.
        assertTrue(log.contains("[DEBUG] Async chunk load rate exceeded: 3/s in world world"));
        // After 20 ticks the next two loads are not reported, so the log cleared below holds only
        // the unload line.
        tick(20);
        log.clear();
        world.getChunkAt(3, 0);
        world.getChunkAt(4, 0);
        world.unloadChunkRequest(4, 0);
        assertEquals(List.of("[DEBUG] Chunk unloaded: [4,0]"), log);

        // The same rate without debug-logging: after the reload, three loads and an unload must
        // log nothing.
        writeConfig("chunk-optimizer:\n  max-async-loads-per-second: 2\n");
        command("serveroptimizer reload");
        log.clear();
        for (int x = 5; x < 8; x++) world.getChunkAt(x, 0);
        world.unloadChunkRequest(5, 0);
        assertEquals(List.of(), log);
    }

    @Test
    void aHopperWaitsTheTickRateBetweenMovesAndSkipsEmptySources() throws Exception {
        start("hopper-optimizer:\n  hopper-tick-rate: 8\n");
        StandInInventory chest = world.placeContainer(Material.CHEST, 0, 65, 0);
        StandInInventory hopper = world.placeContainer(Material.HOPPER, 0, 64, 0);
        chest.addItem(new ItemStack(Material.COBBLESTONE, 9));
        // The first move passes; the second, straight after it, is held back by the 8-tick wait.
        assertTrue(world.moveItem(chest, hopper, false));
        assertFalse(world.moveItem(chest, hopper, false));
        // The wait is expected in wall-clock time: 8 ticks at 50 ms each is 400 ms, under the 450
        // slept here.
        Thread.sleep(450);
        assertTrue(world.moveItem(chest, hopper, false));

        StandInInventory other = world.placeContainer(Material.CHEST, 1, 64, 0);
        // With true as the third argument, two moves in a row both pass, so the wait is expected
        // not to apply to these moves.
        assertTrue(world.moveItem(chest, other, true));
        assertTrue(world.moveItem(chest, other, true));

        StandInInventory lazy = world.placeContainer(Material.HOPPER, 2, 64, 0);
        // The new chest is empty, so the move is refused even though this hopper has never moved
        // anything.
        assertFalse(world.moveItem(world.placeContainer(Material.CHEST, 2, 65, 0), lazy, false));
    }
}
