// Stand-in for the server's Bukkit API: see README.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Has no slot number or click type, so handlers get only the clicked inventory and its item.
 */
public class InventoryClickEvent extends Event {
    private final HumanEntity whoClicked;
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final ItemStack currentItem;

    public InventoryClickEvent(HumanEntity whoClicked, InventoryView view, Inventory clickedInventory, ItemStack currentItem) { this.whoClicked = whoClicked; this.view = view; this.clickedInventory = clickedInventory; this.currentItem = currentItem; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public InventoryView getView() { return view; }
    public Inventory getClickedInventory() { return clickedInventory; }
    public ItemStack getCurrentItem() { return currentItem; }
}
