// Stand-in for the server's Bukkit API: see README.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) { this.location = location; }
    public Location getLocation() { return location; }
    public Material getType() { return type; }
    /**
     * Only the type is stored, with no physics or block data, unlike Bukkit.
     */
    public void setType(Material type) { this.type = type; }
}
