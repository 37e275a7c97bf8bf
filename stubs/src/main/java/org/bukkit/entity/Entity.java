// Stand-in for the server's Bukkit API: see README.
package org.bukkit.entity;

public interface Entity {}
