/*
 * Drives the plug-in end to end through the console of org.bukkit.Server and checks what that
 * console prints. Before each test, start builds a server in a fresh temporary folder, which loads
 * the plug-in named by plugin.yml on the test class path, and replays SETUP. After that, arena a
 * has two plots, a lobby and a return point. run feeds console lines and returns only what they
 * printed, so several calls in one test each check their own slice. restart disables the plug-in
 * and loads it again on the same folder, and build plays a shortened game up to its building
 * phase.
 */
package com.yourname.buildbattle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the plug-in in the stand-in server and plays the console's lines.
class BuildBattleTest {
    // Arena a: plot red from 0 64 0 to 4 70 4 (spawn 2 64 2), plot blue from 10 64 0 to 14 70 4 (spawn 12 64 2)
    private static final String[] SETUP = {"join admin", "op admin", "join alice", "join bob", "admin /bb create a", "admin /bb a make red", "admin /bb a make blue",
            "admin at 0 64 0", "admin /bb a red pos1", "admin at 4 70 4", "admin /bb a red pos2", "admin at 2 64 2", "admin /bb a red setspawn",
            "admin at 10 64 0", "admin /bb a blue pos1", "admin at 14 70 4", "admin /bb a blue pos2", "admin at 12 64 2", "admin /bb a blue setspawn",
            "admin at 50 64 50", "admin /bb setlobby", "admin at 100 64 100", "admin /bb setreturn"};

    /**
     * JUnit gives each test its own empty folder, so files written in one test never reach the
     * next; data() resolves plug-in files under it.
     */
    @TempDir File folder;
    /**
     * Collects every printed line of every server in the test and is never cleared; run slices it
     * by the size taken before its lines.
     */
    private final List<String> seen = new ArrayList<>();
    private Server server;
    private String setup;

    @BeforeEach
    void start() throws Exception {
        // The constructor makes this server the one Bukkit returns and enables the plug-in, which
        // writes its files under folder/plugins/BuildBattle.
        server = new Server(folder, getClass().getClassLoader(), seen::add);
        setup = run(SETUP);
    }

    private String run(String... lines) {
        int from = seen.size();
        // stop is handled here because Server.line knows no such word and would print "? stop"; it
        // only disables the plug-in.
        for (String line : lines) if (line.equals("stop")) server.stop(); else server.line(line);
        // The trailing newline lets a check end on a whole line, as "bob inventory: " followed by
        // a newline does for an empty inventory.
        return String.join("\n", seen.subList(from, seen.size())) + "\n";
    }

    private static void assertSees(String out, String... expected) {
        // Only containment is checked, so expected lines may come in any order and may be parts of
        // longer lines.
        for (String line : expected) assertTrue(out.contains(line), () -> "no \"" + line + "\" in:\n" + out);
    }

    private File data(String name) { return new File(folder, "plugins/BuildBattle/" + name); }

    /**
     * Only the four player lines of SETUP are replayed, so arenas, lobby and return point must
     * come back from what the plug-in saved before stopping.
     */
    private void restart() throws Exception {
        run("stop");
        server = new Server(folder, getClass().getClassLoader(), seen::add);
        run(SETUP[0], SETUP[1], SETUP[2], SETUP[3]);
    }

    // config.yml set to a 10 s build and 3 s per rating; alice clicks her own bed under the menu, then alice and bob vote for C (with no vote counted, A would win): ends as building starts
    private String build() throws Exception {
        // Written before restart so the new plug-in reads these settings: build-time 10 and
        // vote-time 3 shorten the game, and the themes are just A, B and C.
        Files.writeString(data("config.yml").toPath(), "settings:\n  build-time: 10\n  vote-time: 3\nthemes: [A, B, C]\n");
        restart();
        String voting = run("alice /bb join a", "bob /bb join a", "wait 5");
        // The menu prints each paper item as slot, material and quoted name, so this finds the
        // slot that holds C instead of assuming an order.
        Matcher slot = Pattern.compile("(\\d) PAPER \"C\"").matcher(voting);
        assertTrue(slot.find(), voting);
        // own targets the clicker's own inventory, where slot 8 holds the leave bed; the other two
        // clicks hit the open menu at the slot found above.
        return voting + run("alice click own 8", "alice click " + slot.group(1), "bob click " + slot.group(1), "wait 315");
    }

    @Test
    void startsWithItsFilesAndStopSendsPlayersBack() {
        for (String name : List.of("config.yml", "messages.yml", "data.yml")) assertTrue(data(name).isFile(), name);
        assertSees(run("alice /bb"), "alice: Использование: /bb join, /bb leave");
        // 100.0 matches only the return point set at 100 64 100; 50.0 is the lobby, and 2.0 and
        // 12.0 are the red and blue spawns.
        assertSees(run("alice /bb join a", "bob /bb join a", "stop"), "alice teleported to world 100.0", "bob teleported to world 100.0");
    }

    @Test
    void adminSetsUpArenas() {
        assertSees(setup, "Арена a создана!", "Команда blue добавлена в арену a", "Точка 1 установлена!", "Точка 2 установлена!", "Спавн команды установлен!",
                "Главное лобби установлено!", "Точка возврата (setreturn) установлена!");
        // Each line meets one refusal: a non-op creating, an unknown team, an unknown action, an
        // unknown arena and a taken name; tab lists make, then the teams in creation order.
        assertSees(run("alice /bb create b", "admin /bb a green pos1", "admin /bb a red fly", "admin /bb b red pos1", "admin /bb create a", "admin tab /bb a "), "alice: У вас нет прав администратора!",
                "Команда green не найдена!", "Неизвестное действие", "Арена b не найдена.", "admin: Арена a уже существует!", "admin tab: [make, red, blue]");
    }

    @Test
    void setupSurvivesRestart() throws Exception {
        restart();
        // Both players ending on the red and blue spawns shows the spawns were reloaded, since
        // restart did not replay the admin lines.
        String out = run("admin tab /bb a ", "alice /bb join a", "bob /bb join a", "wait 320", "alice place 1 64 1", "alice /bb leave");
        assertSees(out, "admin tab: [make, red, blue]", "alice teleported to world 50.0", "alice teleported to world 2.0", "bob teleported to world 12.0",
                "alice teleported to world 100.0");
        // The place at 1 64 1 lies between the red corners set before the restart and must go
        // through uncancelled.
        assertFalse(out.contains("cancelled"), out);
    }

    @Test
    void tabCompletesCommands() {
        // Server.line splits with a limit of -1, so a trailing space leaves an empty last
        // argument: "/bb a red " gives args a, red and "", asking for the third word.
        assertSees(run("admin tab /bb ", "admin tab /bb se", "alice tab /bb ", "alice tab /bb join ", "admin tab /bb a red ", "admin tab /bb a make "),
                "admin tab: [join, leave, create, setlobby, setreturn, a]", "admin tab: [setlobby, setreturn]", "alice tab: [join, leave]",
                "alice tab: [a]", "admin tab: [pos1, pos2, setspawn]", "admin tab: [<название_команды>]");
    }

    @Test
    void joinsAnArena() {
        assertSees(run("alice /bb join", "alice /bb join x"), "alice: Укажите арену", "alice: Арена не найдена!");
        // A joiner lands in the lobby at 50 64 50 in adventure mode, with the leave bed in
        // inventory slot 8.
        assertSees(run("alice /bb join a", "alice look"), "alice teleported to world 50.0", "alice: Игрок присоединился к арене! (1/2)",
                "alice look: ADVENTURE", "alice inventory: 8 RED_BED \"Покинуть игру\"");
        // Arena b has one team, so admin alone fills it; once bob makes arena a 2/2 its game is
        // running, so carol is refused there and again at the full arena b.
        assertSees(run("admin /bb create b", "admin /bb b make t", "admin /bb join b", "admin /bb join a", "bob /bb join a", "join carol", "carol /bb join a", "carol /bb join b"),
                "admin: Вы уже в игре!", "bob: Игрок присоединился к арене! (2/2)", "carol: На этой арене уже идёт игра!", "carol: Арена заполнена!");
    }

    @Test
    void leavesAnArena() {
        assertSees(run("alice /bb join a", "alice /bb leave", "alice /bb leave"), "alice: Вы покинули игру.", "alice teleported to world 100.0", "alice: Вы не в игре.");
        // Right-clicking the bed in slot 8 leaves as the command does, back in survival mode at
        // the return point.
        assertSees(run("alice /bb join a", "alice use 8", "alice look"), "alice: Вы покинули игру.", "alice look: SURVIVAL at world 100.0");
        // When bob quits the waiting arena, alice is sent out too and the count starts over, so
        // her rejoin reads 1/2.
        assertSees(run("alice /bb join a", "bob /bb join a", "bob quit", "alice look", "alice /bb join a"), "alice look: SURVIVAL at world 100.0", "(1/2)");
    }

    @Test
    void votesForTheTheme() throws Exception {
        String out = build();
        // The pattern ends with the newline after slot 6, so the vote menu holds exactly three
        // one-character names at slots 2, 4 and 6.
        assertTrue(Pattern.compile("opens \"Выбор темы\": 2 PAPER \"\\w\", 4 PAPER \"\\w\", 6 PAPER \"\\w\"\n").matcher(out).find(), out);
        assertSees(out, "alice: Голосование за тему началось!", "alice: Вы проголосовали за тему: C", "alice: Строительство началось! Тема: C");
    }

    @Test
    void buildsInOwnPlotOnly() throws Exception {
        assertSees(build() + run("wait 20", "alice look"), "alice teleported to world 2.0", "bob teleported to world 12.0", "alice title: ТЕМА: C / Начинайте строить!",
                "alice look: CREATIVE", "alice sidebar: Build Battle |  | Тема: C |  | Осталось: 10с");
        // The expected text is one run of lines, so nothing else may print among them; only the
        // two out-of-plot places also get a message, and only 1 64 1 is broken.
        assertSees(run("admin place 2 64 2", "alice place 1 64 1", "alice place 11 64 1", "alice place 5 64 1", "bob break 1 64 1", "alice break 2 64 2", "alice break 1 64 1",
                "block 1 64 1", "block 2 64 2"), "alice: Здесь строить нельзя!\nalice cancelled BlockPlaceEvent\nalice: Здесь строить нельзя!\nalice cancelled BlockPlaceEvent\n"
                + "bob cancelled BlockBreakEvent\nalice cancelled BlockBreakEvent\nblock world 1.0 64.0 1.0: AIR\nblock world 2.0 64.0 2.0: STONE\n");
        String countdown = run("wait 180");
        // The countdown speaks only in the last five seconds, so the text "6 сек." must be absent.
        assertSees(countdown, "alice: До конца строительства: 5 сек.", "alice: До конца строительства: 1 сек.");
        assertFalse(countdown.contains("6 сек."), countdown);
    }

    @Test
    void ratesEachBuild() throws Exception {
        build();
        // Rating starts with alice's plot, so bob is moved to her spawn at 2 64 2; a click before
        // any rating menu opens is still cancelled.
        assertSees(run("wait 220", "alice click 4"), "alice: Оцениваем постройку игрока alice", "bob teleported to world 2.0", "alice cancelled InventoryClickEvent");
        // Inventory slot 4 opens a menu of lime panes at slots 4 to 13 for 1 to 10 points; the
        // owner is refused, and bob's inventory is empty after his vote.
        assertSees(run("alice use 4", "wait 2", "alice click 13", "bob use 4", "wait 2", "bob click 13", "bob look"), "alice opens \"Оцените постройку!\": 4 LIME_STAINED_GLASS_PANE \"1 Баллов\"",
                "13 LIME_STAINED_GLASS_PANE \"10 Баллов\"", "alice: Нельзя оценивать свою постройку!", "bob: Вы поставили 10 баллов", "bob inventory: \n");
        // Another 78 ticks move rating on to bob's plot, with alice sent to his spawn at 12 64 2.
        assertSees(run("wait 78"), "alice: Оцениваем постройку игрока bob", "alice teleported to world 12.0");
    }

    @Test
    void namesTheWinnerAndEmptiesThePlots() throws Exception {
        build();
        // Points are slot minus 3 (slot 4 gives 1, slot 13 gives 10), so bob's click 6 gives alice
        // 3 and alice's click 8 gives bob 5.
        run("alice place 1 64 1", "bob place 12 64 1", "wait 220", "bob use 4", "wait 2", "bob click 6", "wait 78", "alice use 4", "wait 2", "alice click 8");
        // bob wins 5 to 3.
        assertSees(run("wait 78"), "alice: Победитель: bob (5 баллов)", "alice title: ПОБЕДИТЕЛЬ / bob");
        // For 99 more ticks nobody moves; the next tick sends everyone to the return point, clears
        // the sidebar and turns both placed blocks back to air.
        assertFalse(run("wait 99").contains("teleported"));
        assertSees(run("wait 1", "alice look", "block 1 64 1", "block 12 64 1"), "bob teleported to world 100.0", "alice look: SURVIVAL at world 100.0",
                "alice sidebar: \n", "1.0 64.0 1.0: AIR", "12.0 64.0 1.0: AIR");
        // With no ratings both score 0, and the tie goes to alice.
        assertSees(run("alice /bb join a", "bob /bb join a", "wait 700"), "alice: Победитель: alice (0 баллов)");
    }

    @Test
    void protectsPlayersInAGame() {
        // Only alice is in a game: her damage, hunger, click and /spawn are stopped, while bob's
        // /spawn reaches the command table, which has no spawn.
        String waiting = run("alice /bb join a", "alice hurt", "alice hunger", "alice /spawn", "alice click 8", "bob hurt", "bob /spawn");
        assertSees(waiting, "alice cancelled EntityDamageEvent", "alice cancelled FoodLevelChangeEvent", "alice: Команды недоступны во время игры!",
                "alice cancelled InventoryClickEvent", "bob: Unknown command");
        assertFalse(waiting.contains("bob cancelled"), waiting);
        // admin is an op, so in a game his /spawn gets through to the same Unknown command, while
        // alice's clicks stay cancelled.
        assertSees(run("admin /bb join a", "admin /spawn", "alice click 8"), "admin: Unknown command", "alice cancelled InventoryClickEvent");
    }

    @Test
    void plotBoxTakesBothCornersEitherWayRound() {
        World world = Bukkit.getWorld("world");
        BuildTeam plot = new BuildTeam("p");
        plot.setPos1(new Location(world, 4, 70, 4, 0, 0));
        // With only one corner set, even that corner counts as outside.
        assertFalse(plot.isInside(new Location(world, 4, 70, 4, 0, 0)));
        plot.setPos2(new Location(world, 0, 64, 0, 0, 0));
        // Corners may come in either order; the box spans 0 64 0 to 4 70 4 in whole blocks, so 4.9
        // 70.9 4.9 is inside.
        assertTrue(plot.isInside(new Location(world, 0, 64, 0, 0, 0)) && plot.isInside(new Location(world, 4.9, 70.9, 4.9, 0, 0)));
        // x = -0.1, just below the low corner, and y = 71, one block above the top, both fall
        // outside.
        assertFalse(plot.isInside(new Location(world, -0.1, 64, 0, 0, 0)) || plot.isInside(new Location(world, 2, 71, 2, 0, 0)));
        // The same coordinates in another world are outside.
        assertFalse(plot.isInside(new Location(new World("nether"), 2, 65, 2, 0, 0)));
    }

    @Test
    void messagesComeFromTheDataFolder() throws Exception {
        // A missing key yields a text that names the key.
        assertSees(BuildBattle.getInstance().getMessages().get("nope"), "Message not found", "nope");
        // The restarted plug-in reads the edited messages.yml instead of its built-in text and
        // still appends the player count.
        Files.writeString(data("messages.yml").toPath(), Files.readString(data("messages.yml").toPath()).replace("Игрок присоединился к арене!", "Привет"));
        restart();
        assertSees(run("alice /bb join a"), "alice: Привет (1/2)");
    }
}
