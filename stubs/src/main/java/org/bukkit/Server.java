// Stand-in for the Minecraft server (see README): one world, "world", its players and the plug-in that plugin.yml names.
// Its console reads lines that act as players (see README) and prints what they see.
package org.bukkit;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final String pluginName;
    private final JavaPlugin plugin;

    /** Loads the plug-in whose plugin.yml the loader holds, with its data under folder/plugins/, and enables it. */
    @SuppressWarnings("unchecked")
    public Server(File folder, ClassLoader loader, Consumer<String> out) throws Exception {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) { description = new Yaml().load(in); }
        pluginName = (String) description.get("name");
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((name, permission) -> {
            // Only a default of exactly true grants a permission to everyone; Bukkit's op and not
            // op defaults are not read here and act as false.
            if (Boolean.TRUE.equals(permission.get("default"))) defaultPermissions.add(name);
        });
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    /** java -jar this.jar PLUGIN.jar: a server in ./server that takes players' lines on standard input until "stop". */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, UTF_8));
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("server"), new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            try { server.line(line); } catch (RuntimeException e) { e.printStackTrace(); }
        }
        server.stop();
    }

    public void stop() { plugin.onDisable(); }

    public void line(String line) {
        String[] words = line.stripLeading().split(" ", -1);
        Player player = players.get(words[0]);
        switch (words[0]) {
            case "" -> {}
            // Adds the player at 0 64 0 without firing PlayerJoinEvent, which a real Bukkit server
            // sends.
            case "join" -> players.put(words[1], new Player(words[1], new Location(world, 0, 64, 0, 0, 0)));
            case "op" -> players.get(words[1]).setOp(true);
            case "block" -> { Location location = location(words, 1); print("block " + location + ": " + location.getBlock().getType()); }
            // Scheduled tasks advance only through wait lines, whereas a real server ticks on its
            // own.
            case "wait" -> scheduler.tick(Long.parseLong(words[1]));
            default -> {
                if (player != null && words.length > 1) act(player, words);
                else print("? " + line);
            }
        }
    }

    private void act(Player player, String[] words) {
        switch (words[1]) {
            case "quit" -> { call(player, new PlayerQuitEvent(player)); players.remove(player.getName()); }
            case "at" -> player.teleport(location(words, 2));
            case "place", "break" -> {
                Block block = location(words, 2).getBlock();
                boolean place = words[1].equals("place");
                // Placing always makes STONE, whatever the player holds, unlike Bukkit.
                if (!call(player, place ? new BlockPlaceEvent(block, player) : new BlockBreakEvent(block, player))) block.setType(place ? Material.STONE : Material.AIR);
            }
            case "use" -> call(player, new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItem(Integer.parseInt(words[2]))));
            case "click" -> {
                InventoryView view = player.getOpenInventory();
                Inventory clicked = words[2].equals("own") ? player.getInventory() : view.top();
                call(player, new InventoryClickEvent(player, view, clicked, clicked.getItem(Integer.parseInt(words[words.length - 1]))));
            }
            case "hurt" -> { if (!call(player, new EntityDamageEvent(player))) player.setHealth(player.getHealth() - 1); }
            case "hunger" -> { if (!call(player, new FoodLevelChangeEvent(player))) player.setFoodLevel(player.getFoodLevel() - 1); }
            case "look" -> player.look();
            default -> {
                boolean tab = words[1].equals("tab");
                String message = String.join(" ", Arrays.copyOfRange(words, tab ? 2 : 1, words.length));
                // Only typed commands pass through PlayerCommandPreprocessEvent; cancelling it
                // stops the command before its executor runs.
                if (!tab && call(player, new PlayerCommandPreprocessEvent(player, message))) return;
                String[] command = message.substring(1).split(" ", -1), args = Arrays.copyOfRange(command, 1, command.length);
                PluginCommand pluginCommand = commands.get(command[0]);
                if (pluginCommand == null) player.sendMessage("Unknown command");
                else if (tab) print(player.getName() + " tab: " + pluginCommand.getTabCompleter().onTabComplete(player, pluginCommand, command[0], args));
                else pluginCommand.getExecutor().onCommand(player, pluginCommand, command[0], args);
            }
        }
    }

    /** Calls the event's handlers; prints and returns whether they cancelled it. */
    private boolean call(Player player, Event event) {
        pluginManager.callEvent(event);
        // Every cancelled event is printed, which is how the console shows cancellations.
        if (event.isCancelled()) print(player.getName() + " cancelled " + event.getClass().getSimpleName());
        return event.isCancelled();
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]), 0, 0);
    }

    /** Prints a line on the console, without the colour codes. */
    public void print(String line) { out.accept(line.replaceAll("§.", "")); }

    public File getWorldContainer() { return folder; }
    public String getPluginName() { return pluginName; }
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public boolean isDefaultPermission(String permission) { return defaultPermissions.contains(permission); }
}
