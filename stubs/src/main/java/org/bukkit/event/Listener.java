// Stand-in for the server's Bukkit API: see README.
package org.bukkit.event;

public interface Listener {}
