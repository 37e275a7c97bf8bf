// Stand-in for the server's Bukkit API: see README.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria) { Objective objective = new Objective(); objectives.add(objective); return objective; }
    public Objective registerNewObjective(String name, String criteria, String displayName) { Objective objective = registerNewObjective(name, criteria); objective.setDisplayName(displayName); return objective; }

    /** The sidebar's title and lines, highest score first, or "" when nothing is shown there. */
    public String getSidebar() { return objectives.stream().filter(o -> o.slot == DisplaySlot.SIDEBAR).map(Objective::lines).findFirst().orElse(""); }
}
