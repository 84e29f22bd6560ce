// Bukkit API stand-in: the server as plug-ins see it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares a small part of Bukkit's Server interface, so code built against this compiles only for
 * the calls listed here.
 */
public interface Server {
    String getBukkitVersion();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    PluginCommand getPluginCommand(String name);
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ItemFactory getItemFactory();
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
