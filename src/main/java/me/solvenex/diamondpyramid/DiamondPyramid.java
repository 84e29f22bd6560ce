/*
 * Turns one player, the runner, into the target of a chase in which the runner has special powers,
 * and stores all game state in public static fields that GuiManager also reads and writes.
 * onEnable creates the item-tag keys, keeps the plugin instance for scheduled tasks, and registers
 * the event listener and the /diamondpyramid command. "/dp start" sets the runner and hands them
 * the tagged menu stick. Using that stick opens the GUI, whose buttons flip the toggles that the
 * listener handlers check on each event. The key fields stay null until onEnable runs, so the item
 * helpers only work after the plugin is enabled.
 */
package me.solvenex.diamondpyramid;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class DiamondPyramid extends JavaPlugin {

    public static NamespacedKey PYRAMID_ITEM;
    public static NamespacedKey FAKE_SWORD;
    /**
     * A null value means no game is running. Handlers compare with getUniqueId().equals(runner),
     * which is false while this is null.
     */
    public static UUID runner = null;
    /**
     * A List allows duplicates. Each freeze adds one entry and each expiry removes one, so a
     * player stays frozen while any entry remains.
     */
    public static List<UUID> frozenPlayers = new ArrayList<>();
    public static List<Material> givenPieces = new ArrayList<>();
    public static List<Enchantment> givenEnchants = new ArrayList<>();
    /**
     * Holds epoch milliseconds of the last random-armor grant. The start value of 0 makes the
     * first use pass the cooldown check.
     */
    public static Long lastGiven = 0L;
    public static boolean givenTrident = false;
    public static boolean xray = false;
    public static Random random = new Random();
    public static ProtocolManager protocolManager;
    private static DiamondPyramid instance;
    public static boolean lifeSteal = false;
    public static boolean fallHeal = false;
    public static boolean noJump = false;
    public static boolean immortal = false;

    @Override
    public void onEnable() {
        PYRAMID_ITEM = new NamespacedKey(this, "pyramid_item");
        FAKE_SWORD = new NamespacedKey(this, "fake_sword");
        // Set here so that GuiManager's BukkitRunnables can schedule against the plugin through
        // getInstance().
        instance = this;
        protocolManager = ProtocolLibrary.getProtocolManager();
        getServer().getPluginManager().registerEvents(new PyramidListener(), this);
        // getCommand only finds commands declared in the plugin's plugin.yml.
        getCommand("diamondpyramid").setExecutor(new DiamondPyramidCommand());
    }

    @Override
    public void onDisable() {

    }

    public class PyramidListener implements Listener {
        @EventHandler
        public void onBlockBreak(BlockBreakEvent event) {
            // Runs only while X-ray is active. For every online player it asks Xray whether the
            // broken block's location is one of their markers and, if so, hides it.
            if (!xray) return;
            Bukkit.getOnlinePlayers().forEach(player -> {
                if (Xray.isMarker(player, event.getBlock().getLocation())) {
                    Xray.hideMarker(player, event.getBlock().getLocation());
                }
            });
        }

        @EventHandler
        public void onItemInteract(PlayerInteractEvent event) {
            Player player = event.getPlayer();
            ItemStack item = player.getInventory().getItemInMainHand();
            // Any interaction while the tagged stick is in the main hand is cancelled, so the
            // stick never acts as a normal item, and the menu opens instead.
            if (item.hasItemMeta() && item.getItemMeta() != null && item.getItemMeta().getPersistentDataContainer().has(PYRAMID_ITEM, PersistentDataType.BYTE)) {
                event.setCancelled(true);
                GuiManager.openGui(player);
            }
        }

        @EventHandler
        public void onPlayerMove(PlayerMoveEvent event) {
            Player player = event.getPlayer();
            // Frozen players have every move cancelled. The frozen check comes before No Jump.
            if (frozenPlayers.contains(player.getUniqueId())) {
                event.setCancelled(true);
            } else if (noJump) {
                if (Bukkit.getPlayer(runner) != null && Bukkit.getPlayer(runner).isSneaking()) {
                    if (event.getTo().getY() > event.getFrom().getY()) {
                        event.setCancelled(true);
                    }
                }
            }
        }

        @EventHandler
        public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
            if (!(event.getEntity() instanceof Player)) return;
            if (!(event.getDamager() instanceof Player)) return;

            // A hunter who hits the runner with the fake sword deals nothing, and the same amount
            // is dealt back to them with the runner as the source. For example, an 8-damage hit
            // leaves the runner at 0 and costs the hunter 8.
            if (event.getEntity().getUniqueId().equals(runner)) {
                Player damager = (Player) event.getDamager();
                if (isFakeSword(damager.getInventory().getItemInMainHand())) {
                    double damage = event.getDamage();
                    event.setDamage(0);
                    damager.damage(damage, event.getEntity());
                }
            } else if (event.getDamager().getUniqueId().equals(runner)) {
                Player damager = (Player) event.getDamager();
                if (lifeSteal) {
                    damager.setHealth(Math.min(damager.getHealth() + event.getDamage(), damager.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()));
                }
            }
        }

        @EventHandler
        public void onPlayerDamage(EntityDamageEvent event) {
            if (!(event.getEntity() instanceof Player)) return;
            Player player = (Player) event.getEntity();

            // Cancelling does not return, so the fall-damage branch below still runs for the
            // runner.
            if (player.getUniqueId().equals(runner) && immortal) {
                event.setCancelled(true);
            }


            if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                if (!fallHeal) return;
                // This applies to any player whose worn armor has "diamond" in its material name.
                // Fall damage becomes healing: health 10 with a 6-damage fall becomes 16, and the
                // damage becomes 0.
                if (Arrays.stream(player.getInventory().getArmorContents())
                        .anyMatch(item -> item != null && item.getType().toString().toLowerCase().contains("diamond"))) {
                    player.setHealth(Math.min(player.getHealth() + event.getDamage(), player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()));
                    event.setDamage(0);
                }
            }
        }

        @EventHandler
        public void onPrepareCraft(PrepareItemCraftEvent event) {
            // Any grid containing the tagged stick shows an air result, so the stick can't be used
            // as a crafting ingredient.
            if (Arrays.stream(event.getInventory().getMatrix()).anyMatch(item -> item != null && isPyramidItem(item))) {
                event.getInventory().setResult(new ItemStack(Material.AIR));
            }
        }

        @EventHandler
        public void onPlayerCraft(CraftItemEvent event) {
            if (event.getWhoClicked() instanceof Player) {
                Player player = (Player) event.getWhoClicked();
                // Only the runner may craft diamonds. For example, a hunter splitting a diamond
                // block into diamonds has the craft cancelled.
                if (player.getUniqueId().equals(runner)) return;
                if (event.getCurrentItem().getType().equals(Material.DIAMOND)) {
                    event.setCancelled(true);
                }
            }
        }

    }

    public class DiamondPyramidCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (args.length < 1) {
                sender.sendMessage("DiamondPyramid Help:");
                sender.sendMessage("/dp start");
                sender.sendMessage("/dp stop");
            } else if (args[0].equals("start")) {
                if (sender instanceof Player) {
                    // Start only works for player senders. Console "start" does nothing and still
                    // returns true.
                    if (runner == null) {
                        runner = ((Player) sender).getUniqueId();
                        sender.sendMessage("DiamondPyramid Started");
                        ((Player) sender).getInventory().addItem(getPyramidItem());
                    } else {
                        sender.sendMessage("DiamondPyramid Is Already Running");
                    }
                }
            } else if (args[0].equals("stop")) {
                if (runner == null) {
                    sender.sendMessage("DiamondPyramid Is Not Running");
                } else {
                    // Only the runner is cleared. The toggles, frozen list and given-item lists
                    // keep their values.
                    runner = null;
                    sender.sendMessage("DiamondPyramid Stopped");
                }
            } else {
                sender.sendMessage("DiamondPyramid Help:");
                sender.sendMessage("/dp start");
                sender.sendMessage("/dp stop");
            }

            // Always true, so Bukkit never prints the command's usage text.
            return true;
        }
    }

    /**
     * Collects a cube of side 2·radius+1 around the block position. A radius of 36 gives 73³ =
     * 389,017 blocks.
     */
    public static List<Block> getNearbyBlocks(Location location, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (int x = location.getBlockX() - radius; x <= location.getBlockX() + radius; x++) {
            for (int y = location.getBlockY() - radius; y <= location.getBlockY() + radius; y++) {
                for (int z = location.getBlockZ() - radius; z <= location.getBlockZ() + radius; z++) {
                    blocks.add(location.getWorld().getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }

    public static DiamondPyramid getInstance() {
        return instance;
    }

    /**
     * The stick is tagged with byte 1 under PYRAMID_ITEM. isPyramidItem checks only that the key
     * is present, so renaming the stick does not untag it.
     */
    public static ItemStack getPyramidItem() {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(PYRAMID_ITEM, PersistentDataType.BYTE, (byte) 1);
        meta.setCustomModelData(1001);
        meta.setDisplayName("§bDiamond Pyramid");
        item.setItemMeta(meta);
        return item;
    }

    public static boolean isPyramidItem(ItemStack item) {
        if (!item.hasItemMeta()) return false;
        if (item.getItemMeta() == null) return false;
        return item.getItemMeta().getPersistentDataContainer().has(PYRAMID_ITEM, PersistentDataType.BYTE);
    }

    /**
     * The sword is tagged under FAKE_SWORD, which the damage handler checks, and carries
     * DAMAGE_ALL (Sharpness) at level 5.
     */
    public static ItemStack getFakeSword() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.getPersistentDataContainer().set(FAKE_SWORD, PersistentDataType.BYTE, (byte) 1);
        meta.addEnchant(Enchantment.DAMAGE_ALL, 5, true);
        sword.setItemMeta(meta);
        return sword;
    }

    public static boolean isFakeSword(ItemStack item) {
        if (!item.hasItemMeta()) return false;
        if (item.getItemMeta() == null) return false;
        return item.getItemMeta().getPersistentDataContainer().has(FAKE_SWORD, PersistentDataType.BYTE);
    }


}
