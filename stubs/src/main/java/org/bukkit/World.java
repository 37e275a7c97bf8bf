// Stand-in for the server's Bukkit API: see README.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<Location, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }
    /**
     * Unrequested blocks start as AIR, unlike a generated Bukkit world.
     */
    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(new Location(this, x, y, z, 0, 0), Block::new); }
}
