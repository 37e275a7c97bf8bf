/*
 * Runs one build-battle match as a timed state machine. Players join while WAITING, and once the
 * configured minimum is reached the match moves through VOTING, BUILDING and RATING, then ENDING,
 * and finally resets to WAITING. One repeating one-second task, started by startVoting, counts
 * down the shared timer, redraws each player's sidebar and, when the timer reaches zero, calls the
 * next phase method, which sets a fresh timer. Players are paired with teams by list position, so
 * the team list also caps the player count. stop announces the winner and schedules forceStop,
 * which removes everyone and resets every team.
 */
package com.yourname.buildbattle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Arena {
    private final String id;
    public enum State { WAITING, VOTING, BUILDING, RATING, ENDING }
    /**
     * Plots loaded by ArenaManager; their count is the arena's capacity, and their order fixes
     * which joining player gets which plot.
     */
    private final List<BuildTeam> teams = new ArrayList<>();
    /**
     * Kept in join order, which is the order startBuilding uses to hand out teams.
     */
    private final List<Player> players = new ArrayList<>();
    private State state = State.WAITING;
    /**
     * Seconds left in the current phase; each phase method sets it and the game loop decrements
     * it.
     */
    private int timer = 0;
    /**
     * Position in teams of the plot being rated; startRating sets it to -1 so the first
     * pre-increment lands on 0.
     */
    private int ratingIndex = 0;
    private String currentTheme = "Ожидание...";
    /**
     * Votes per theme; startVoting resets it so that only the current options are present, each at
     * zero.
     */
    private final Map<String, Integer> themeVotes = new HashMap<>();
    private final List<String> voteOptions = new ArrayList<>();

    public Arena(String id) { this.id = id; }

    public void addPlayer(Player p) {
        // A player may be in only one arena at a time, so every arena the manager holds is
        // checked.
        if (BuildBattle.getInstance().getArenaManager().getArenas().values().stream().anyMatch(a -> a.getPlayers().contains(p))) { p.sendMessage(msg("already-in-game")); return; }
        if (state != State.WAITING) { p.sendMessage(msg("already-playing")); return; }
        // Capacity equals the number of teams, so an arena with no teams refuses every join.
        if (players.size() >= teams.size()) { p.sendMessage(msg("arena-full")); return; }

        players.add(p);
        p.getInventory().clear();
        p.setGameMode(GameMode.ADVENTURE);
        p.setHealth(20.0); p.setFoodLevel(20);
        
        if (BuildBattle.getInstance().getArenaManager().getLobby() != null) {
            p.teleport(BuildBattle.getInstance().getArenaManager().getLobby());
        }

        // getMaterial returns RED_BED if this server knows it, otherwise BED, otherwise PAPER.
        ItemStack leaveItem = new ItemStack(getMaterial("RED_BED", "BED"));
        ItemMeta meta = leaveItem.getItemMeta();
        if (meta != null) {
            String leaveMsg = BuildBattle.getInstance().getMessages().get("leave-item");
            // Uses the built-in name when the lookup returns null or text containing "Message not
            // found".
            if (leaveMsg == null || leaveMsg.contains("Message not found")) leaveMsg = "§cПокинуть игру";
            meta.setDisplayName(leaveMsg);
            leaveItem.setItemMeta(meta);
        }
        p.getInventory().setItem(8, leaveItem);
        p.updateInventory();

        broadcast(msg("joined").replace("%count%", String.valueOf(players.size())).replace("%max%", String.valueOf(teams.size())));

        // Voting starts once the count reaches settings.min-players (default 2); state then leaves
        // WAITING, so later joins are refused by the check above.
        if (players.size() >= BuildBattle.getInstance().getConfig().getInt("settings.min-players", 2)) startVoting();
    }

    public void removePlayer(Player p) {
        players.remove(p);
        p.setGameMode(GameMode.SURVIVAL);
        p.getInventory().clear();
        p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
        
        if (BuildBattle.getInstance().getArenaManager().getReturnLoc() != null) {
            p.teleport(BuildBattle.getInstance().getArenaManager().getReturnLoc());
        }
        
        // Fewer than two players mid-match ends it at once. WAITING and ENDING are excluded so
        // that forceStop, which sets ENDING before removing everyone, does not call itself again.
        if (players.size() < 2 && state != State.WAITING && state != State.ENDING) forceStop();
    }

    private void startVoting() {
        state = State.VOTING;
        timer = 15;
        List<String> allThemes = BuildBattle.getInstance().getConfig().getStringList("themes");
        // After the shuffle the first three themes become the options; a list with fewer than
        // three themes gives fewer options.
        Collections.shuffle(allThemes);
        voteOptions.clear(); themeVotes.clear();
        for (int i = 0; i < Math.min(3, allThemes.size()); i++) {
            voteOptions.add(allThemes.get(i));
            themeVotes.put(allThemes.get(i), 0);
        }
        broadcast(msg("voting-start"));
        // Menus open 5 ticks later, while the game loop starts right away.
        new BukkitRunnable() { @Override public void run() { for (Player p : players) openVoteMenu(p); } }.runTaskLater(BuildBattle.getInstance(), 5L);
        // This is the only loop for the match; it keeps running through every later phase until
        // state becomes WAITING or ENDING.
        runTask();
    }

    public void openVoteMenu(Player p) {
        Inventory inv = Bukkit.createInventory(null, 9, "§8Выбор темы");
        for (int i = 0; i < voteOptions.size(); i++) {
            ItemStack item = new ItemStack(Material.PAPER);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) { meta.setDisplayName("§e" + voteOptions.get(i)); item.setItemMeta(meta); }
            // Options go into slots 2, 4, 6
            inv.setItem(i * 2 + 2, item);
        }
        p.openInventory(inv);
        p.updateInventory();
    }

    /**
     * A theme that is not yet a key gets a new entry starting at 1.
     */
    public void addVote(String theme) { themeVotes.put(theme, themeVotes.getOrDefault(theme, 0) + 1); }

    private void startBuilding() {
        state = State.BUILDING;
        timer = BuildBattle.getInstance().getConfig().getInt("settings.build-time", 300);
        currentTheme = voteOptions.getFirst();
        int max = -1;
        // Starting max at -1 means some theme is chosen even when all counts are zero. Because the
        // test is strict, a tie goes to whichever entry HashMap iteration yields first, not to
        // menu order, e.g. {A:2, B:2} picks the first of the two met.
        for (Map.Entry<String, Integer> e : themeVotes.entrySet()) if (e.getValue() > max) { max = e.getValue(); currentTheme = e.getKey(); }
        broadcast(msg("build-start").replace("%theme%", currentTheme));
        
        int tIdx = 0;
        for (Player p : players) {
            p.closeInventory();
            p.getInventory().clear();
            // The i-th player gets the i-th team; the capacity check in addPlayer keeps tIdx
            // inside the list.
            BuildTeam team = teams.get(tIdx++);
            team.setOwner(p);
            if (team.getSpawn() != null) p.teleport(team.getSpawn());
            p.setGameMode(GameMode.CREATIVE);
            sendSafeTitle(p, "§aТЕМА: " + currentTheme, "§fНачинайте строить!");
        }
    }

    // Once-per-second game loop; advances the phase whenever the timer runs out
    private void runTask() {
        // First runs after 20 ticks and then every 20 ticks, one second at the normal tick rate.
        new BukkitRunnable() {
            @Override
            public void run() {
                // stop and forceStop set ENDING, so the loop cancels itself at its next run.
                if (state == State.WAITING || state == State.ENDING) { cancel(); return; }
                updateScoreboards();
                if (timer > 0) {
                    timer--;
                    // The message goes out after the decrement: when timer goes from 6 to 5 it
                    // says 5, and when it goes from 1 to 0 it says 0.
                    if (timer <= 5 && state == State.BUILDING) broadcast(msg("time-left").replace("%time%", String.valueOf(timer)));
                } else {
                    // A phase switches on the run after timer reaches 0. Voting with timer 15
                    // reaches 0 on the 15th run and switches on the 16th, so it lasts about 16
                    // seconds.
                    if (state == State.VOTING) startBuilding();
                    else if (state == State.BUILDING) startRating();
                    else if (state == State.RATING) nextRating();
                }
            }
        }.runTaskTimer(BuildBattle.getInstance(), 20L, 20L);
    }

    private void updateScoreboards() {
        for (Player p : players) {
            // A new board is built each second. Lines are scored 4 down to 1 to fix their
            // top-to-bottom order, and the blank spacers use different colour codes because
            // entries must be unique.
            Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
            Objective obj;
            // The three-argument form is absent on older APIs, where the NoSuchMethodError is
            // caught and the two-argument form plus setDisplayName is used instead.
            try {
                obj = board.registerNewObjective("bb", "dummy", "§6§lBuild Battle");
            } catch (NoSuchMethodError e) {
                obj = board.registerNewObjective("bb", "dummy");
                obj.setDisplayName("§6§lBuild Battle");
            }
            obj.setDisplaySlot(DisplaySlot.SIDEBAR);
            obj.getScore("§1").setScore(4);
            obj.getScore("§fТема: §a" + currentTheme).setScore(3);
            obj.getScore("§2").setScore(2);
            obj.getScore("§fОсталось: §e" + timer + "с").setScore(1);
            p.setScoreboard(board);
        }
    }

    private void startRating() {
        state = State.RATING; ratingIndex = -1;
        for (Player p : players) p.getInventory().clear();
        nextRating();
    }

    private void nextRating() {
        // Skip plots that have no owner
        do { ratingIndex++; } while (ratingIndex < teams.size() && teams.get(ratingIndex).getOwner() == null);
        // With three teams owning plots 0 and 2, the loop visits 0 and then 2, and the next call
        // reaches 3 and ends the match.
        if (ratingIndex >= teams.size()) { stop(); return; }
        // Each plot gets settings.vote-time seconds (default 15) on the shared timer.
        timer = BuildBattle.getInstance().getConfig().getInt("settings.vote-time", 15);
        BuildTeam current = teams.get(ratingIndex);
        ItemStack star = new ItemStack(Material.NETHER_STAR);
        ItemMeta sm = star.getItemMeta();
        if (sm != null) { sm.setDisplayName("§e§lОЦЕНИТЬ (ПКМ)"); star.setItemMeta(sm); }
        broadcast(msg("rating-start").replace("%player%", current.getOwner().getName()));
        for (Player p : players) {
            // Every player, including the owner, is moved to the plot's spawn and given the rating
            // star in hotbar slot 4.
            if (current.getSpawn() != null) p.teleport(current.getSpawn());
            p.getInventory().setItem(4, star);
            sendSafeTitle(p, "§eОценка постройки", "§fИгрок: " + current.getOwner().getName());
        }
    }

    public void stop() {
        state = State.ENDING;
        BuildTeam winner = null;
        // Only owned plots count. The strict comparison keeps the earlier team in list order on a
        // tie.
        for (BuildTeam t : teams) if (t.getOwner() != null && (winner == null || t.getTotalScore() > winner.getTotalScore())) winner = t;
        if (winner != null) {
            broadcast(msg("winner").replace("%player%", winner.getOwner().getName()).replace("%score%", String.valueOf(winner.getTotalScore())));
            for (Player p : players) sendSafeTitle(p, "§6ПОБЕДИТЕЛЬ", "§f" + winner.getOwner().getName());
        }
        // forceStop runs 100 ticks later; ENDING meanwhile stops the loop and makes addPlayer
        // refuse joins.
        Bukkit.getScheduler().runTaskLater(BuildBattle.getInstance(), this::forceStop, 100L);
    }

    public void forceStop() {
        state = State.ENDING;
        // The loop runs over a copy because removePlayer removes from players.
        for (Player p : new ArrayList<>(players)) removePlayer(p);
        for (BuildTeam t : teams) t.reset();
        // Back in WAITING, the arena accepts joins again.
        state = State.WAITING; timer = 0;
        currentTheme = "Ожидание...";
    }

    public void broadcast(String msg) { for (Player p : players) p.sendMessage(msg); }
    private String msg(String path) { return BuildBattle.getInstance().getMessages().get(path); }
    public static Material getMaterial(String newName, String oldName) {
        try { return Material.valueOf(newName); } catch (IllegalArgumentException e) { try { return Material.valueOf(oldName); } catch (IllegalArgumentException ex) { return Material.PAPER; } }
    }

    // Falls back to older title API, then to a chat message
    private void sendSafeTitle(Player p, String title, String subTitle) {
        // Ticks 10, 70 and 20 are fade-in, stay and fade-out.
        try { p.sendTitle(title, subTitle, 10, 70, 20); } catch (NoSuchMethodError e) { try { p.sendTitle(title, subTitle); } catch (Exception ex) { p.sendMessage(title + " - " + subTitle); } }
    }

    public String getId() { return id; }
    public List<Player> getPlayers() { return players; }
    public List<BuildTeam> getTeams() { return teams; }
    public State getState() { return state; }
    /**
     * Meaningful only during RATING, while ratingIndex points at a plot; at -1 or past the end,
     * List.get throws.
     */
    public BuildTeam getCurrentRatingTeam() { return teams.get(ratingIndex); }
}
