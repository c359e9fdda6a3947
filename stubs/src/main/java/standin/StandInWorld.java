/*
 * Stand-in of the Minecraft server: a world with no terrain. Chunks load on demand, entities stay where they
 * spawn, blocks have only a type, and containers (hopper, chest) have an inventory that a hopper moves items from.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    final List<Entity> entities = new ArrayList<>();
    private final StandInServer server;
    private final String name;
    private final Map<List<Integer>, StandInChunk> chunks = new HashMap<>(); // every chunk generated, by x and z
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override public String getName() { return name; }

    @Override
    public List<Player> getPlayers() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    @Override
    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(chunk -> chunk.loaded).toArray(Chunk[]::new);
    }

    /** Loads the chunk, generating it the first time, and fires ChunkLoadEvent when it was not loaded. */
    @Override
    public Chunk getChunkAt(int x, int z) {
        StandInChunk chunk = chunks.get(List.of(x, z));
        boolean newChunk = chunk == null;
        if (newChunk) chunks.put(List.of(x, z), chunk = new StandInChunk(x, z));
        if (!chunk.loaded) {
            chunk.loaded = true;
            server.callEvent(new ChunkLoadEvent(chunk, newChunk));
        }
        return chunk;
    }

    /**
     * Unloads at once and fires ChunkUnloadEvent before returning, whereas Bukkit's
     * unloadChunkRequest only queues the chunk, so the event comes later there.
     */
    @Override
    public boolean unloadChunkRequest(int x, int z) {
        StandInChunk chunk = chunks.get(List.of(x, z));
        if (chunk == null || !chunk.loaded) return false;
        chunk.loaded = false;
        server.callEvent(new ChunkUnloadEvent(chunk));
        return true;
    }

    /** Spawns a creature; null when a handler of its CreatureSpawnEvent cancelled it. */
    public LivingEntity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        StandInEntity.Living entity = new StandInEntity.Living(type, location);
        return spawn(entity, new CreatureSpawnEvent(entity, reason)) ? entity : null;
    }

    /** Drops an item; null when a handler of its EntitySpawnEvent cancelled it. */
    public Item dropItem(Location location, ItemStack stack) {
        // Fires a plain EntitySpawnEvent; a server fires ItemSpawnEvent for dropped items, so
        // handlers registered for that subclass never see drops made here.
        StandInEntity.Dropped item = new StandInEntity.Dropped(location, stack);
        return spawn(item, new EntitySpawnEvent(item)) ? item : null;
    }

    public Player addPlayer(Location location) {
        location.getChunk();
        Player player = new StandInEntity.Human(location);
        entities.add(player);
        return player;
    }

    private boolean spawn(Entity entity, EntitySpawnEvent event) {
        entity.getLocation().getChunk();
        server.callEvent(event);
        if (!event.isCancelled()) entities.add(entity);
        return !event.isCancelled();
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new StandInBlock(x, y, z); }

    /** Places a container block (hopper, chest) and gives its inventory. */
    public StandInInventory placeContainer(Material type, int x, int y, int z) {
        blocks.put(List.of(x, y, z), type);
        return new StandInInventory(new Location(this, x, y, z), type == Material.HOPPER ? 5 : 27);
    }

    /** A hopper moving one item, firing InventoryMoveItemEvent; false when a handler cancelled it. */
    public boolean moveItem(StandInInventory source, StandInInventory destination, boolean didSourceInitiate) {
        // With an empty source the event still fires, carrying an air stack of amount 0; a real
        // hopper skips empty slots and fires no event for them.
        ItemStack first = Arrays.stream(source.getContents()).filter(Objects::nonNull).findFirst().orElse(null);
        ItemStack item = first == null ? new ItemStack(Material.AIR, 0) : new ItemStack(first.getType(), 1);
        InventoryMoveItemEvent event = new InventoryMoveItemEvent(source, item, destination, didSourceInitiate);
        server.callEvent(event);
        if (event.isCancelled()) return false;
        if (first != null) {
            source.removeOne(item.getType());
            destination.addItem(item);
        }
        return true;
    }

    private final class StandInChunk implements Chunk {
        private final int x;
        private final int z;
        private boolean loaded;

        private StandInChunk(int x, int z) {
            this.x = x;
            this.z = z;
        }

        @Override public int getX() { return x; }
        @Override public int getZ() { return z; }
        @Override public World getWorld() { return StandInWorld.this; }

        @Override
        public Entity[] getEntities() {
            return entities.stream().filter(e -> e.getLocation().getBlockX() >> 4 == x
                    && e.getLocation().getBlockZ() >> 4 == z).toArray(Entity[]::new);
        }
    }

    private final class StandInBlock implements Block {
        private final int x;
        private final int y;
        private final int z;

        private StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public Material getType() { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }
        @Override public World getWorld() { return StandInWorld.this; }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }
    }
}
