// Stand-in for the server's Bukkit API: see README.
package org.bukkit.scoreboard;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private String displayName;
    DisplaySlot slot;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
    /**
     * Never throws here, unlike Bukkit, which throws once the objective is unregistered.
     */
    public Score getScore(String entry) { return scores.computeIfAbsent(entry, e -> new Score()); }

    String lines() {
        StringBuilder lines = new StringBuilder(displayName);
        scores.entrySet().stream().sorted(Comparator.comparingInt(e -> -e.getValue().score)).forEach(e -> lines.append(" | ").append(e.getKey()));
        return lines.toString();
    }
}
