/*
 * Keeps one team's plot for a build game: two corners bounding a box, a spawn point, an owning
 * player, a running score and the block locations placed there. Callers record each placement with
 * addBlock, and reset turns exactly those recorded locations back to air and clears owner and
 * score, so unrecorded blocks stay as they are.
 */
package com.yourname.buildbattle;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class BuildTeam {
    private final String name;
    private Location pos1, pos2, spawn;
    private Player owner;
    private int totalScore = 0;
    /**
     * hasBlock and removeBlock find a location only when it equals one that addBlock stored.
     */
    private final Set<Location> placedBlocks = new HashSet<>();

    public BuildTeam(String name) { this.name = name; }

    // True when the location's block lies in the box between pos1 and pos2, both corners included
    public boolean isInside(Location loc) {
        // Without both corners there is no box, and a location in another world never counts even
        // when its coordinates fall inside.
        if (pos1 == null || pos2 == null || !Objects.equals(loc.getWorld(), pos1.getWorld())) return false;
        return between(loc.getBlockX(), pos1.getBlockX(), pos2.getBlockX())
                && between(loc.getBlockY(), pos1.getBlockY(), pos2.getBlockY())
                && between(loc.getBlockZ(), pos1.getBlockZ(), pos2.getBlockZ());
    }

    /**
     * Min and max make the corner order irrelevant: with pos1 x at 10 and pos2 x at 2, any x from
     * 2 to 10 passes.
     */
    private static boolean between(int value, int a, int b) { return value >= Math.min(a, b) && value <= Math.max(a, b); }

    // Empties the plot after a game: the placed blocks turn back to air
    public void reset() {
        for (Location loc : placedBlocks) loc.getBlock().setType(Material.AIR);
        placedBlocks.clear();
        owner = null;
        totalScore = 0;
    }

    public void addBlock(Location loc) { placedBlocks.add(loc); }
    public boolean hasBlock(Location loc) { return placedBlocks.contains(loc); }
    public void removeBlock(Location loc) { placedBlocks.remove(loc); }
    public void addScore(int score) { totalScore += score; }
    public int getTotalScore() { return totalScore; }
    public String getName() { return name; }
    public Location getPos1() { return pos1; }
    public void setPos1(Location pos1) { this.pos1 = pos1; }
    public Location getPos2() { return pos2; }
    public void setPos2(Location pos2) { this.pos2 = pos2; }
    public Location getSpawn() { return spawn; }
    public void setSpawn(Location spawn) { this.spawn = spawn; }
    public Player getOwner() { return owner; }
    public void setOwner(Player owner) { this.owner = owner; }
}
