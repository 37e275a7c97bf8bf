// Stand-in for the server's Bukkit API: see README.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

// The plug-in's main class, as the server creates it from plugin.yml's "main".
public abstract class JavaPlugin {
    private final String name = Bukkit.getServer().getPluginName();
    private FileConfiguration config;

    public void onEnable() {}
    public void onDisable() {}

    public Server getServer() { return Bukkit.getServer(); }
    public File getDataFolder() { return new File(getServer().getWorldContainer(), "plugins/" + name); }
    public Logger getLogger() { return Logger.getLogger(name); }
    public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }
    public void saveDefaultConfig() { saveResource("config.yml", false); }

    public FileConfiguration getConfig() {
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        return config;
    }

    /** Copies the plug-in's own resource into its data folder, unless it is there and replace is false. */
    public void saveResource(String resource, boolean replace) {
        File file = new File(getDataFolder(), resource);
        if (file.exists() && !replace) return;
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
