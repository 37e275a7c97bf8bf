// Stand-in for the server's Bukkit API: see README.
package org.bukkit.event;

/**
 * Every event can be cancelled here; in Bukkit only Cancellable ones can.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
