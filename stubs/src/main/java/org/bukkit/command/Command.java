// Stand-in for the server's Bukkit API: see README.
package org.bukkit.command;

/**
 * Unlike Bukkit's Command, it has no name, label or permission.
 */
public abstract class Command {}
