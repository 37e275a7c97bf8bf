// Stand-in for the server's Bukkit API: see README.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public void clear() { Arrays.fill(items, null); }

    /**
     * Lists filled slots as index and item, the form the console prints for menus and inventories.
     */
    @Override public String toString() {
        List<String> filled = new ArrayList<>();
        for (int i = 0; i < items.length; i++) if (items[i] != null) filled.add(i + " " + items[i]);
        return String.join(", ", filled);
    }
}
