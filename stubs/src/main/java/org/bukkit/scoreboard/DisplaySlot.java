// Stand-in for the server's Bukkit API: see README.
package org.bukkit.scoreboard;

/**
 * Only one of Bukkit's display slots.
 */
public enum DisplaySlot { SIDEBAR }
