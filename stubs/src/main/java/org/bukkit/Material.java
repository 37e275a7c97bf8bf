// Stand-in for the server's Bukkit API: see README.
package org.bukkit;

/**
 * Holds only a few of Bukkit's materials.
 */
public enum Material { AIR, STONE, PAPER, NETHER_STAR, RED_BED, LIME_STAINED_GLASS_PANE }
