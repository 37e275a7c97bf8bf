// Stand-in for the server's Bukkit API: see README.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;
    private static final ScoreboardManager scoreboardManager = new ScoreboardManager();

    public static Server getServer() { return server; }
    static void setServer(Server server) { Bukkit.server = server; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    /**
     * The holder argument is ignored here, unlike Bukkit, which keeps it as the inventory's
     * holder.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(size, title); }
}
