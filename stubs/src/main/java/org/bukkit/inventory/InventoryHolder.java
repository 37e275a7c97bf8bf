// Stand-in for the server's Bukkit API: see README.
package org.bukkit.inventory;

public interface InventoryHolder {}
