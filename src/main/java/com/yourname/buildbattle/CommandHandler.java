/*
 * Handles the /bb command for players and supplies its tab completions, with both parts reading
 * and changing arena state through the plugin's arena manager. onCommand tries fixed subcommands
 * in order. Join and leave are open to players; a bb.admin check then gates setlobby, setreturn
 * and create, and any call with three or more words is read as arena name, then team name or make,
 * then action. Every admin change is followed by saveArenas, so edits are written out at once.
 * onTabComplete offers the same words plus arena or team names, filtered by what has been typed so
 * far.
 */
package com.yourname.buildbattle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public record CommandHandler(BuildBattle plugin) implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // Non-player senders get no reply; returning true on every path keeps Bukkit from printing
        // the command's usage text.
        if (!(sender instanceof Player player)) return true;

        if (args.length == 0) {
            player.sendMessage("§cИспользование: /bb join, /bb leave");
            return true;
        }

        if (args[0].equalsIgnoreCase("join")) {
            // Either permission is enough to join, so admins need not also hold bb.player.
            if (!player.hasPermission("bb.player") && !player.hasPermission("bb.admin")) {
                player.sendMessage("§cНет прав!");
                return true;
            }
            if (args.length < 2) {
                player.sendMessage("§cУкажите арену: /bb join [арена]");
                return true;
            }
            // args[1] is passed as typed; an unknown name yields null and the not-found message
            // instead of a join.
            Arena arena = plugin.getArenaManager().getArena(args[1]);
            if (arena != null) {
                arena.addPlayer(player);
            } else {
                player.sendMessage("§cАрена не найдена!");
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("leave")) {
            // Leave stops at the first arena that contains the player, so at most one arena is
            // left per call.
            for (Arena arena : plugin.getArenaManager().getArenas().values()) {
                if (arena.getPlayers().contains(player)) {
                    arena.removePlayer(player);
                    player.sendMessage("§aВы покинули игру.");
                    return true;
                }
            }
            player.sendMessage("§cВы не в игре.");
            return true;
        }

        // Everything below join and leave needs bb.admin; a player without it gets this message
        // even for an unknown word.
        if (!player.hasPermission("bb.admin")) {
            player.sendMessage("§cУ вас нет прав администратора!");
            return true;
        }

        if (args[0].equalsIgnoreCase("setlobby")) {
            plugin.getArenaManager().setLobby(player.getLocation());
            player.sendMessage("§aГлавное лобби установлено!");
            plugin.getArenaManager().saveArenas();
            return true;
        }

        if (args[0].equalsIgnoreCase("setreturn")) {
            plugin.getArenaManager().setReturnLoc(player.getLocation());
            player.sendMessage("§aТочка возврата (setreturn) установлена!");
            plugin.getArenaManager().saveArenas();
            return true;
        }

        if (args[0].equalsIgnoreCase("create")) {
            if (args.length < 2) {
                player.sendMessage("§cИспользование: /bb create [арена]");
                return true;
            }
            // Rejecting an existing name here keeps createArena from being called for a duplicate.
            if (plugin.getArenaManager().getArena(args[1]) != null) { player.sendMessage("§cАрена " + args[1] + " уже существует!"); return true; }
            plugin.getArenaManager().createArena(args[1]);
            player.sendMessage("§aАрена " + args[1] + " создана!");
            plugin.getArenaManager().saveArenas();
            return true;
        }

        // Reached only when args[0] matched none of the fixed words, so "/bb arena1 red pos1"
        // looks up arena "arena1", team "red" and action "pos1".
        if (args.length >= 3) {
            Arena arena = plugin.getArenaManager().getArena(args[0]);
            if (arena == null) {
                player.sendMessage("§cАрена " + args[0] + " не найдена.");
                return true;
            }

            if (args[1].equalsIgnoreCase("make")) {
                // The new team takes args[2] as its name, and no check for an existing team of
                // that name is made here.
                arena.getTeams().add(new BuildTeam(args[2]));
                player.sendMessage("§aКоманда " + args[2] + " добавлена в арену " + args[0]);
                plugin.getArenaManager().saveArenas();
                return true;
            }

            // Team names match case-insensitively, and the first match in list order wins.
            BuildTeam team = arena.getTeams().stream()
                    .filter(t -> t.getName().equalsIgnoreCase(args[1]))
                    .findFirst().orElse(null);

            if (team == null) {
                player.sendMessage("§cКоманда " + args[1] + " не найдена!");
                return true;
            }

            switch (args[2].toLowerCase()) {
                case "pos1" -> {
                    team.setPos1(player.getLocation());
                    player.sendMessage("§aТочка 1 установлена!");
                }
                case "pos2" -> {
                    team.setPos2(player.getLocation());
                    player.sendMessage("§aТочка 2 установлена!");
                }
                case "setspawn" -> {
                    team.setSpawn(player.getLocation());
                    player.sendMessage("§aСпавн команды установлен!");
                }
                default -> player.sendMessage("§cНеизвестное действие. Используйте pos1, pos2 или setspawn.");
            }
            // Saves after the switch, including when the action was unknown and nothing changed.
            plugin.getArenaManager().saveArenas();
            return true;
        }

        // Covers unknown single words and any two-word call other than join and create.
        player.sendMessage("§cНеверная команда. Воспользуйтесь Tab-подсказками.");
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String alias, String[] args) {
        List<String> list = new ArrayList<>();

        // args.length counts the word being typed, so 1 means the subcommand or arena name is
        // still being entered.
        if (args.length == 1) {
            list.addAll(Arrays.asList("join", "leave"));
            if (sender.hasPermission("bb.admin")) {
                list.addAll(Arrays.asList("create", "setlobby", "setreturn"));
                // Arena names are offered at the first position because admins address arenas as
                // "/bb <arena> ...".
                list.addAll(plugin.getArenaManager().getArenas().keySet());
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("join")) {
                list.addAll(plugin.getArenaManager().getArenas().keySet());
            } else if (sender.hasPermission("bb.admin") && plugin.getArenaManager().getArena(args[0]) != null) {
                list.add("make");
                list.addAll(plugin.getArenaManager().getArena(args[0]).getTeams().stream().map(BuildTeam::getName).toList());
            }
        } else if (args.length == 3 && sender.hasPermission("bb.admin")) {
            Arena arena = plugin.getArenaManager().getArena(args[0]);
            if (arena != null && !args[1].equalsIgnoreCase("make")) {
                list.addAll(Arrays.asList("pos1", "pos2", "setspawn"));
            } else if (arena != null && args[1].equalsIgnoreCase("make")) {
                // A placeholder hint, shown because a new team's name is free text.
                list.add("<название_команды>");
            }
        }

        String lastWord = args[args.length - 1].toLowerCase();
        // Keeps only entries that start with the last word, ignoring case; an admin typing "se"
        // keeps setlobby, setreturn and any arena names starting with "se".
        return list.stream().filter(s -> s.toLowerCase().startsWith(lastWord)).collect(Collectors.toList());
    }
}
