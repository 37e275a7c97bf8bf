/*
 * Plugin entry point: on enable it publishes a static instance, writes the default config, builds
 * the message and arena managers, binds the bb command to one handler and registers the game
 * listener. On disable it force-stops every arena that is not waiting.
 */
package com.yourname.buildbattle;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public class BuildBattle extends JavaPlugin {
    private static BuildBattle instance;
    private ArenaManager arenaManager;
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        // Set first because Arena and the managers reach the plugin through getInstance.
        instance = this;
        
        saveDefaultConfig();

        messageManager = new MessageManager(this);
        arenaManager = new ArenaManager(this);

        CommandHandler commandHandler = new CommandHandler(this);
        // Fails the enable with a NullPointerException if plugin.yml declares no bb command.
        Objects.requireNonNull(getCommand("bb")).setExecutor(commandHandler);
        Objects.requireNonNull(getCommand("bb")).setTabCompleter(commandHandler);

        getServer().getPluginManager().registerEvents(new GameListener(this), this);
        
        getLogger().info("===================================");
        getLogger().info(" BuildBattle успешно активирован!");
        getLogger().info(" Версия API: 1.12+ (Paper/Spigot)");
        getLogger().info("===================================");
    }

    @Override
    public void onDisable() {
        if (arenaManager != null) {
            // forceStop returns each player to survival, clears their inventory and resets the
            // teams.
            for (Arena arena : arenaManager.getArenas().values()) if (arena.getState() != Arena.State.WAITING) arena.forceStop();
        }
        getLogger().info("BuildBattle безопасно выключен");
    }

    public static BuildBattle getInstance() { return instance; }
    public ArenaManager getArenaManager() { return arenaManager; }
    public MessageManager getMessages() { return messageManager; }
}
