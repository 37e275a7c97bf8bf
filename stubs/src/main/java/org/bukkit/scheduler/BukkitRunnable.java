// Stand-in for the server's Bukkit API: see README.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    long nextTick, period;
    boolean cancelled;

    /**
     * Ignores plugin and returns no BukkitTask, unlike Bukkit.
     */
    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { this.period = period; Bukkit.getScheduler().schedule(this, delay); }
    public void cancel() { cancelled = true; }
}
