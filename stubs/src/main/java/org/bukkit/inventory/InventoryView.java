// Stand-in for the server's Bukkit API: see README.
package org.bukkit.inventory;

public record InventoryView(Inventory top) {
    public String getTitle() { return top.getTitle(); }
    public Inventory getTopInventory() { return top; }
}
