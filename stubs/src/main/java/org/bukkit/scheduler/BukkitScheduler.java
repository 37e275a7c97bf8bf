// Stand-in for the server's Bukkit API: see README.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

// Time moves only when tick() is called: the console's "wait TICKS".
public class BukkitScheduler {
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Ignores the plugin and returns no BukkitTask, unlike Bukkit's scheduler.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        new BukkitRunnable() { @Override public void run() { task.run(); } }.runTaskLater(plugin, delay);
    }

    void schedule(BukkitRunnable task, long delay) { task.nextTick = currentTick + Math.max(1, delay); tasks.add(task); }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.nextTick != currentTick) continue;
                if (task.period > 0) task.nextTick += task.period; else tasks.remove(task);
                task.run();
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
