// Stand-in for the server's Bukkit API: see README.
package org.bukkit.scoreboard;

public class Score {
    int score;

    /**
     * Only stores the value here, unlike Bukkit, which updates the shown scoreboard.
     */
    public void setScore(int score) { this.score = score; }
}
