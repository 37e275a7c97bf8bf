/*
 * Enforces game rules for players who are in an arena by reacting to Bukkit events, and each
 * handler first finds the player's arena by scanning every arena the manager holds. Quitting
 * removes the player from the arena, while damage, hunger and commands other than "/bb leave" are
 * blocked for members; holders of bb.admin skip only the command block. Building and breaking work
 * only in the BUILDING state and only inside the player's own team zone. Each placed block is
 * recorded on the team, and only recorded blocks can later be broken. Right-clicking a bed leaves
 * the arena before building starts, a nether star opens a score menu during rating, and clicks in
 * the theme and score menus pass votes and scores back to the arena.
 */
package com.yourname.buildbattle;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public record GameListener(BuildBattle plugin) implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        for (Arena arena : plugin.getArenaManager().getArenas().values()) {
            // Checks every arena rather than stopping at the first, so the player is removed from
            // any arena that lists them.
            if (arena.getPlayers().contains(p)) arena.removePlayer(p);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player p) {
            for (Arena arena : plugin.getArenaManager().getArenas().values()) {
                if (arena.getPlayers().contains(p)) {
                    // Damage of every cause is cancelled for any arena member, whatever the
                    // arena's state.
                    e.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onHunger(FoodLevelChangeEvent e) {
        if (e.getEntity() instanceof Player p) {
            for (Arena arena : plugin.getArenaManager().getArenas().values()) {
                if (arena.getPlayers().contains(p)) {
                    e.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();

        // The prefix test lets "/bb leave" through for members, and any other command, including
        // "/bb join", is blocked while in an arena.
        if (e.getMessage().toLowerCase().startsWith("/bb leave") || p.hasPermission("bb.admin")) {
            return;
        }

        for (Arena arena : plugin.getArenaManager().getArenas().values()) {
            if (arena.getPlayers().contains(p)) {
                e.setCancelled(true);
                p.sendMessage(plugin.getMessages().get("commands-disabled"));
                return;
            }
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        for (Arena arena : plugin.getArenaManager().getArenas().values()) {
            if (arena.getPlayers().contains(p)) {
                // Outside BUILDING every placement by a member is cancelled silently, without the
                // no-build-zone message.
                if (arena.getState() != Arena.State.BUILDING) {
                    e.setCancelled(true);
                    return;
                }
                for (BuildTeam team : arena.getTeams()) {
                    // Placement succeeds only for the team this player owns and only inside its
                    // zone; the location is then recorded so the break handler will accept it.
                    if (p.equals(team.getOwner()) && team.isInside(e.getBlock().getLocation())) {
                        team.addBlock(e.getBlock().getLocation());
                        return;
                    }
                }
                // Reached when no team owned by this player has a zone containing the block.
                e.setCancelled(true);
                p.sendMessage(plugin.getMessages().get("no-build-zone"));
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        for (Arena arena : plugin.getArenaManager().getArenas().values()) {
            if (arena.getPlayers().contains(p)) {
                if (arena.getState() != Arena.State.BUILDING) {
                    e.setCancelled(true);
                    return;
                }
                for (BuildTeam team : arena.getTeams()) {
                    // hasBlock limits breaking to blocks recorded by the place handler, so the
                    // zone's existing blocks stay put, and removing the record keeps the set
                    // matching the world.
                    if (p.equals(team.getOwner()) && team.isInside(e.getBlock().getLocation()) && team.hasBlock(e.getBlock().getLocation())) {
                        team.removeBlock(e.getBlock().getLocation());
                        return;
                    }
                }
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onInvClickSafe(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        for (Arena arena : plugin.getArenaManager().getArenas().values()) {
            if (arena.getPlayers().contains(p)) {
                // In WAITING and VOTING every click by a member is cancelled. In RATING only
                // clicks in the score menu pass this handler, and onMenuClick cancels those
                // itself. Other states leave inventories free.
                if (arena.getState() == Arena.State.WAITING || arena.getState() == Arena.State.VOTING) {
                    e.setCancelled(true);
                } else if (arena.getState() == Arena.State.RATING && !e.getView().getTitle().equals("§8Оцените постройку!")) {
                    e.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Only right-clicks count; left-clicks and physical actions fall through.
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = e.getItem();
        if (item == null) return;

        Player p = e.getPlayer();

        for (Arena arena : plugin.getArenaManager().getArenas().values()) {
            if (arena.getPlayers().contains(p)) {
                // Matches any material whose enum name contains BED, so every bed color works, and
                // only before building starts.
                if (item.getType().name().contains("BED") && (arena.getState() == Arena.State.WAITING || arena.getState() == Arena.State.VOTING)) {
                    e.setCancelled(true);
                    arena.removePlayer(p);
                    p.sendMessage(plugin.getMessages().get("left"));
                    return;
                }

                if (item.getType() == Material.NETHER_STAR && arena.getState() == Arena.State.RATING) {
                    e.setCancelled(true);
                    // The menu opens two ticks later through the scheduler, after the current
                    // interact event has finished.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        Inventory inv = Bukkit.createInventory(null, 18, "§8Оцените постройку!");
                        // Ten panes fill slots 4 to 13 of the 18-slot menu, and the pane at
                        // slots[i] is labelled i + 1, so slot 4 gives 1 point and slot 13 gives
                        // 10.
                        int[] slots = {4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
                        Material glassMat = Arena.getMaterial("LIME_STAINED_GLASS_PANE", "STAINED_GLASS_PANE");

                        for (int i = 0; i < slots.length; i++) {
                            ItemStack glass = new ItemStack(glassMat, 1, (short) 5);
                            ItemMeta m = glass.getItemMeta();
                            if (m != null) {
                                // The label carries the score, which onMenuClick reads back from
                                // the text, so its number must be the only digits in the name.
                                m.setDisplayName("§a" + (i + 1) + " Баллов");
                                glass.setItemMeta(m);
                            }
                            inv.setItem(slots[i], glass);
                        }
                        p.openInventory(inv);
                        p.updateInventory();
                    }, 2L);
                }
            }
        }
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        // Menus are told apart by exact title, so these strings must match the titles used when
        // the menus are created.
        if (e.getView().getTitle().equals("§8Выбор темы")) {
            e.setCancelled(true);
            // Clicks on empty slots or in the player's own inventory are cancelled but otherwise
            // ignored.
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR || e.getClickedInventory() != e.getView().getTopInventory()) return;
            Player p = (Player) e.getWhoClicked();
            // The theme is the display name with the §e color prefix removed.
            String theme = e.getCurrentItem().getItemMeta().getDisplayName().replace("§e", "");
            for (Arena arena : plugin.getArenaManager().getArenas().values()) {
                // A vote counts only while the arena is VOTING; clicks at other times are
                // cancelled and have no effect.
                if (arena.getPlayers().contains(p) && arena.getState() == Arena.State.VOTING) {
                    arena.addVote(theme);
                    p.closeInventory();
                    p.sendMessage(plugin.getMessages().get("voted").replace("%theme%", theme));
                }
            }
        }

        if (e.getView().getTitle().equals("§8Оцените постройку!")) {
            e.setCancelled(true);
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;

            Player p = (Player) e.getWhoClicked();
            String name = e.getCurrentItem().getItemMeta().getDisplayName();
            if (!name.contains("Баллов")) return;

            // Strips every non-digit, so "§a7 Баллов" gives 7 and "§a10 Баллов" gives 10.
            int score = Integer.parseInt(name.replaceAll("[^0-9]", ""));

            for (Arena arena : plugin.getArenaManager().getArenas().values()) {
                if (arena.getPlayers().contains(p) && arena.getState() == Arena.State.RATING) {
                    BuildTeam currentTeam = arena.getCurrentRatingTeam();
                    // Owners cannot score their own build; the method returns without closing, so
                    // the menu stays open.
                    if (p.equals(currentTeam.getOwner())) {
                        p.sendMessage(plugin.getMessages().get("cannot-rate-own"));
                        return;
                    }
                    currentTeam.addScore(score);
                    p.closeInventory();
                    // Clearing the inventory also removes the nether star, so the menu cannot be
                    // reopened from it after scoring.
                    p.getInventory().clear();
                    p.sendMessage(plugin.getMessages().get("rated").replace("%score%", String.valueOf(score)));
                }
            }
        }
    }
}
