/* Stand-in of the Bukkit API: a world of chunks, blocks and players. */
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    List<Player> getPlayers();

    Chunk[] getLoadedChunks();

    Chunk getChunkAt(int x, int z);

    Block getBlockAt(int x, int y, int z);

    boolean unloadChunkRequest(int x, int z);
}
