/*
 * Loads messages.yml from the plugin's data folder, first copying the bundled default there when
 * it is absent, and looks messages up by key; a missing key yields a red "Message not found" text
 * naming that key.
 */
package com.yourname.buildbattle;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageManager {
    private final FileConfiguration messages;

    public MessageManager(BuildBattle plugin) {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public String get(String key) { return messages.getString(key, "§cMessage not found: " + key); }
}
