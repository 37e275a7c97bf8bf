// Stand-in for the server's Bukkit API: see README.
package org.bukkit.event.block;

/**
 * Lacks Bukkit's left-click and physical actions.
 */
public enum Action { RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK }
