// Stand-in for the server's Bukkit API: see README.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.scoreboard.Scoreboard;

// Each message, title, teleport and opened inventory is printed on the console as a line that starts with the player's name.
public class Player implements HumanEntity, CommandSender {
    private final String name;
    private boolean op;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int foodLevel = 20;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private Inventory openInventory;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();

    public Player(String name, Location location) { this.name = name; this.location = location; }

    public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Only op and server defaults count here; Bukkit also checks permission attachments.
     */
    public boolean hasPermission(String permission) { return op || Bukkit.getServer().isDefaultPermission(permission); }
    public void sendMessage(String message) { print(": " + message); }
    /**
     * The three timings are ignored and the title is only printed, whereas Bukkit shows it on the
     * client for those tick counts.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { print(" title: " + title + " / " + subtitle); }
    public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }
    public Location getLocation() { return location; }
    public void teleport(Location location) { this.location = location; print(" teleported to " + location); }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public Inventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return new InventoryView(openInventory != null ? openInventory : inventory); }
    public void openInventory(Inventory inventory) { openInventory = inventory; print(" opens \"" + inventory.getTitle() + "\": " + inventory); }
    public void closeInventory() { openInventory = null; }
    /**
     * Empty here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {}
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public void look() {
        print(" look: " + gameMode + " at " + location + ", health " + health + ", food " + foodLevel);
        print(" inventory: " + inventory);
        if (openInventory != null) print(" open \"" + openInventory.getTitle() + "\": " + openInventory);
        print(" sidebar: " + scoreboard.getSidebar());
    }

    private void print(String line) { Bukkit.getServer().print(name + line); }
}
