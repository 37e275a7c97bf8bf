// Stand-in for the server's Bukkit API: see README.
package org.bukkit;

/**
 * Lacks SPECTATOR, which Bukkit's GameMode has.
 */
public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE }
