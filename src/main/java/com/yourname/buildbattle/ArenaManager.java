/*
 * Keeps every arena in memory keyed by id and mirrors the arenas, plus the lobby and return
 * locations, to data.yml in the plugin folder. The constructor loads the file once, and each
 * setter and createArena rewrites the whole file through saveArenas. Team layout is stored under
 * arenas.<id>.teams.<team> as pos1, pos2 and spawn locations.
 */
package com.yourname.buildbattle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ArenaManager {
    private final BuildBattle plugin;
    private final Map<String, Arena> arenas = new HashMap<>();
    private Location lobby, returnLoc;
    private File file;
    private FileConfiguration data;

    public ArenaManager(BuildBattle plugin) {
        this.plugin = plugin;
        loadData();
    }

    private void loadData() {
        file = new File(plugin.getDataFolder(), "data.yml");
        if (!file.exists()) {
            try {
                // Creates the folder and an empty file so that the first load reads an empty
                // configuration; a failure is only logged.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Не удалось создать файл data.yml!");
            }
        }
        data = YamlConfiguration.loadConfiguration(file);
        // A missing key gives null, and Arena then skips that teleport.
        lobby = data.getLocation("lobby");
        returnLoc = data.getLocation("returnLoc");
        
        if (data.contains("arenas")) {
            // getKeys(false) returns only the direct children, which are the arena ids.
            for (String key : Objects.requireNonNull(data.getConfigurationSection("arenas")).getKeys(false)) {
                Arena arena = new Arena(key);
                if (data.contains("arenas." + key + ".teams")) {
                    for (String teamName : Objects.requireNonNull(data.getConfigurationSection("arenas." + key + ".teams")).getKeys(false)) {
                        BuildTeam team = new BuildTeam(teamName);
                        team.setPos1(data.getLocation("arenas." + key + ".teams." + teamName + ".pos1"));
                        team.setPos2(data.getLocation("arenas." + key + ".teams." + teamName + ".pos2"));
                        team.setSpawn(data.getLocation("arenas." + key + ".teams." + teamName + ".spawn"));
                        arena.getTeams().add(team);
                    }
                }
                // An arena with no teams section is still registered, with zero capacity.
                arenas.put(key, arena);
            }
        }
    }

    public void saveArenas() {
        data.set("lobby", lobby);
        data.set("returnLoc", returnLoc);
        // Clearing the section first drops arenas that are no longer in the map before everything
        // is written again.
        data.set("arenas", null);
        for (Arena arena : arenas.values()) {
            for (BuildTeam team : arena.getTeams()) {
                data.set("arenas." + arena.getId() + ".teams." + team.getName() + ".pos1", team.getPos1());
                data.set("arenas." + arena.getId() + ".teams." + team.getName() + ".pos2", team.getPos2());
                data.set("arenas." + arena.getId() + ".teams." + team.getName() + ".spawn", team.getSpawn());
            }
        }
        try { data.save(file); } catch (IOException e) { plugin.getLogger().severe("Не удалось сохранить data.yml!"); }
    }

    /**
     * An existing arena with the same id is replaced, together with its teams.
     */
    public void createArena(String id) { arenas.put(id, new Arena(id)); saveArenas(); }
    public Arena getArena(String id) { return arenas.get(id); }
    public Map<String, Arena> getArenas() { return arenas; }
    public Location getLobby() { return lobby; }
    public void setLobby(Location lobby) { this.lobby = lobby; saveArenas(); }
    public Location getReturnLoc() { return returnLoc; }
    public void setReturnLoc(Location returnLoc) { this.returnLoc = returnLoc; saveArenas(); }
}
