/*
 * Builds a new four-row chest menu each time the pyramid stick is used, with ten buttons whose
 * click actions close over the player who opened it. Buttons act on "hunters", meaning every
 * online player whose UUID isn't DiamondPyramid.runner. While runner is null, that includes
 * everyone. Most buttons change DiamondPyramid's static fields, which the listener reads on later
 * events. Others schedule BukkitRunnables on the plugin instance for timed effects: walking
 * diamonds, freezes and X-ray scans.
 */
package me.solvenex.diamondpyramid;

import dev.triumphteam.gui.builder.item.ItemBuilder;
import dev.triumphteam.gui.guis.Gui;
import dev.triumphteam.gui.guis.GuiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class GuiManager {

    public static void openGui(Player player) {
        Gui gui = Gui.gui()
                .title(Component.text("Diamond Pyramid").color(NamedTextColor.AQUA))
                .rows(4)
                .create();

        // Cancels every click by default so no item can be taken out of the menu. Buttons that
        // don't cancel on their own rely on this.
        gui.setDefaultClickAction(event -> event.setCancelled(true));

        GuiItem border = ItemBuilder.from(Material.BLACK_STAINED_GLASS_PANE).name(Component.empty()).asGuiItem();
        // The filler places panes in the empty slots first. The setItem calls below then overwrite
        // the ten button slots.
        gui.getFiller().fill(border);


        GuiItem fakeSword = ItemBuilder.from(Material.DIAMOND_SWORD).name(Component.text("§b§lFake Sword")).asGuiItem(event -> {
            event.setCancelled(true);
            // Each hunter gets one fake sword, tagged so that hitting the runner with it reflects
            // the damage.
            Bukkit.getOnlinePlayers().stream().filter(p -> !p.getUniqueId().equals(DiamondPyramid.runner)).forEach(p -> {
                p.getInventory().addItem(DiamondPyramid.getFakeSword());
            });
            player.sendMessage("§rAll hunters have been given a §cFAKE §rsword!");
            gui.close(player);
        });


        GuiItem walkDiamonds = ItemBuilder.from(Material.DIAMOND_BLOCK).name(Component.text("§b§lWalk Diamonds")).asGuiItem(event -> {
            event.setCancelled(true);
            // The task runs every 2 ticks starting at once. cancel() on the 100th run still lets
            // that run's body finish, so the effect lasts 100 runs, about 198 ticks, or roughly
            // ten seconds at 20 ticks per second.
            AtomicInteger counter = new AtomicInteger(0);
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (counter.incrementAndGet() == 100) {
                        cancel();
                    }
                    Bukkit.getOnlinePlayers().stream().filter(p -> !p.getUniqueId().equals(DiamondPyramid.runner)).forEach(p -> {
                        // Each run turns the block under each hunter's feet into a diamond block.
                        p.getLocation().clone().add(0, -1, 0).getBlock().setType(Material.DIAMOND_BLOCK);
                    });
                }
            }.runTaskTimer(DiamondPyramid.getInstance(), 0L, 2L);
            player.sendMessage("§rAll hunters now create §bDIAMOND §rblocks when walking!");
        });

        GuiItem freezeArmor = ItemBuilder.from(Material.DIAMOND_CHESTPLATE).name(Component.text("§b§lFreeze Armor")).asGuiItem(event -> {
            event.setCancelled(true);
            player.sendMessage("§rAll hunters with diamond armor have been frozen!");
            Bukkit.getOnlinePlayers().stream().filter(p -> !p.getUniqueId().equals(DiamondPyramid.runner)).forEach(p -> {

                // Because && binds tighter than ||, this skips a hunter unless at least one of the
                // four armor slots holds its own diamond piece.
                if (!(p.getInventory().getHelmet() != null && p.getInventory().getHelmet().getType().equals(Material.DIAMOND_HELMET) || p.getInventory().getChestplate() != null && p.getInventory().getChestplate().getType().equals(Material.DIAMOND_CHESTPLATE) || p.getInventory().getLeggings() != null && p.getInventory().getLeggings().getType().equals(Material.DIAMOND_LEGGINGS) || p.getInventory().getBoots() != null && p.getInventory().getBoots().getType().equals(Material.DIAMOND_BOOTS))) {
                    return;
                }

                // 40 × 60 = 2,400 ticks, which is 120 seconds at 20 ticks per second. Both effects
                // are at level I.
                p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40 * 60, 0));
                p.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40 * 60, 0));
                DiamondPyramid.frozenPlayers.add(p.getUniqueId());
                UUID uuid = p.getUniqueId();
                // Walk speed 0 works alongside the move cancelling that the listener applies while
                // the UUID is in frozenPlayers.
                p.setWalkSpeed(0f);

                // After the same 2,400 ticks, this removes one matching entry, since
                // List.remove(Object) removes the first occurrence.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (DiamondPyramid.frozenPlayers.contains(uuid)) {
                            DiamondPyramid.frozenPlayers.remove(uuid);
                        }
                        // 0.2 is the default walk speed; a later freeze still listed keeps it at 0.
                        if (!DiamondPyramid.frozenPlayers.contains(uuid)) p.setWalkSpeed(0.2f);
                    }
                }.runTaskLater(DiamondPyramid.getInstance(), 40L * 60);
            });
        });

        GuiItem randomArmor = ItemBuilder.from(Material.DIAMOND_LEGGINGS).name(Component.text("§b§lRandom Armor")).asGuiItem(event -> {
            event.setCancelled(true);
            // The cooldown is 300,000 ms, which is five minutes, and it is global rather than per
            // player. Grants go in order: diamond items not yet given, then enchanted books, then
            // one trident.
            if (System.currentTimeMillis() - DiamondPyramid.lastGiven < 300000) {
                player.sendMessage("§rYou can only use this once every 5 minutes!");
                return;
            } else {
                List<Material> diamondItems = new ArrayList<>(Arrays.asList(Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS, Material.DIAMOND_AXE, Material.DIAMOND_PICKAXE, Material.DIAMOND_SWORD, Material.DIAMOND_HOE, Material.DIAMOND_SHOVEL, Material.DIAMOND_HORSE_ARMOR));
                if (!DiamondPyramid.givenPieces.containsAll(diamondItems)) {
                    diamondItems.removeAll(DiamondPyramid.givenPieces);
                    // nextInt(size) picks uniformly among the remaining items. The list is
                    // non-empty because containsAll returned false. For example, after 3 of the 10
                    // items are given, the pick comes from the other 7.
                    Material piece = diamondItems.get(DiamondPyramid.random.nextInt(diamondItems.size()));
                    player.getInventory().addItem(new ItemStack(piece));
                    player.sendMessage("§rYou received a §b" + piece.name().toLowerCase().replace("_", " ") + "§r!");
                    DiamondPyramid.givenPieces.add(piece);
                    DiamondPyramid.lastGiven = System.currentTimeMillis();
                } else {
                    // Draws from every registered enchantment not yet given and stores it at level
                    // 1 in an enchanted book.
                    List<Enchantment> enchantments = new ArrayList<>(Arrays.asList(Enchantment.values()));
                    if (!DiamondPyramid.givenEnchants.containsAll(enchantments)) {
                        enchantments.removeAll(DiamondPyramid.givenEnchants);
                        Enchantment enchantment = enchantments.get(DiamondPyramid.random.nextInt(enchantments.size()));
                        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
                        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
                        meta.addStoredEnchant(enchantment, 1, true);
                        item.setItemMeta(meta);
                        player.getInventory().addItem(item);
                        player.sendMessage("§rYou received a §d" + enchantment.getKey().getKey().toLowerCase().replace("_", " ") + "§r!");
                        DiamondPyramid.givenEnchants.add(enchantment);
                        DiamondPyramid.lastGiven = System.currentTimeMillis();
                    } else {
                        // The trident branch doesn't update lastGiven, so it doesn't start the
                        // cooldown.
                        if (!DiamondPyramid.givenTrident) {
                            player.getInventory().addItem(new ItemStack(Material.TRIDENT));
                            player.sendMessage("§rYou received a §bTrident§r!");
                            DiamondPyramid.givenTrident = true;
                        } else {
                            player.sendMessage("§rYou have already received all the pieces!");
                        }
                    }
                }
            }
        });

        GuiItem xray = ItemBuilder.from(Material.DIAMOND_ORE).name(Component.text("§b§lX-Ray")).asGuiItem(event -> {
            // Setting this flag makes the block-break handler hide markers on mined blocks.
            DiamondPyramid.xray = true;
            player.sendMessage("§rYou now have §6X-Ray §rvision!");

            // Repeats every 100 ticks, which is 5 seconds, rescanning the radius-36 cube around
            // the runner and replacing the markers with the diamond ore found.
            AtomicInteger i = new AtomicInteger(0);
            new BukkitRunnable() {
                @Override
                public void run() {
                    Player player = Bukkit.getPlayer(DiamondPyramid.runner);
                    // An offline runner skips the run before the counter increments, so offline
                    // time does not count toward the limit.
                    if (player == null) return;
                    List<Block> nearbyDiamondBlocks = DiamondPyramid.getNearbyBlocks(player.getLocation(), 36).stream().filter(block -> block.getType() == Material.DIAMOND_ORE || block.getType() == Material.DEEPSLATE_DIAMOND_ORE).collect(Collectors.toList());
                    Xray.replaceMarkers(player, nearbyDiamondBlocks.stream().map(Block::getLocation).collect(Collectors.toList()));

                    // getAndIncrement returns the old value, so the check first passes when it
                    // reads 61, on the 62nd run. That is 6,100 ticks, about 305 seconds, after the
                    // first run.
                    if (i.getAndIncrement() > 60) {
                        DiamondPyramid.xray = false;
                        Xray.hideAllMarkers(player);
                        player.sendMessage("§6X-Ray §rhas been disabled!");
                        cancel();
                    }
                }
            }.runTaskTimer(DiamondPyramid.getInstance(), 0L, 100L);
        });

        GuiItem takeADiamond = ItemBuilder.from(Material.DIAMOND).name(Component.text("§b§lTake A Diamond")).asGuiItem(event -> {
            // Picks any hunter holding at least one diamond, then any diamond stack in their
            // inventory. That stack is shrunk by one in place, and the opener gets one new
            // diamond.
            Player p = Bukkit.getOnlinePlayers().stream().filter(hunter -> !hunter.getUniqueId().equals(DiamondPyramid.runner)).filter(hunter -> Arrays.stream(hunter.getInventory().getContents()).anyMatch(item -> item != null && item.getType() == Material.DIAMOND)).findAny().orElse(null);
            if (p != null) {
                Arrays.stream(p.getInventory().getContents()).filter(item -> item != null && item.getType() == Material.DIAMOND).findAny().ifPresent(item -> {
                    item.setAmount(item.getAmount() - 1);
                    player.getInventory().addItem(new ItemStack(Material.DIAMOND));
                    player.sendMessage("§rYou took a diamond from §b" + p.getName() + "§r!");
                });
            } else {
                player.sendMessage("§rNoone has a diamond in their inventory!");
            }
        });

        GuiItem fallHeal = ItemBuilder.from(Material.DIAMOND_HELMET).name(Component.text("§b§lFall Heal")).asGuiItem(event -> {
            // These toggles are global. Fall Heal applies to every player wearing diamond armor,
            // not just the opener.
            DiamondPyramid.fallHeal = !DiamondPyramid.fallHeal;
            if (DiamondPyramid.fallHeal) {
                player.sendMessage("§rYou have enabled §6Fall Heal§r!");
            } else {
                player.sendMessage("§rYou have disabled §6Fall Heal§r!");
            }
        });

        GuiItem lifeSteal = ItemBuilder.from(Material.DIAMOND_HOE).name(Component.text("§b§lLife Steal")).asGuiItem(event -> {
            // A diamond sword anywhere in the opener's inventory is needed only to flip the
            // toggle. The damage handler doesn't check for it afterwards.
            if (Arrays.stream(player.getInventory().getContents()).anyMatch(item -> item != null && item.getType() == Material.DIAMOND_SWORD)) {
                DiamondPyramid.lifeSteal = !DiamondPyramid.lifeSteal;
                if (DiamondPyramid.lifeSteal) {
                    player.sendMessage("§rYou now have §6Life Steal§r!");
                } else {
                    player.sendMessage("§rYou no longer have §6Life Steal§r!");
                }
            } else {
                player.sendMessage("§rYou must have a §bDiamond Sword§r to use this!");
            }
        });

        GuiItem noJump = ItemBuilder.from(Material.DIAMOND_BOOTS).name(Component.text("§b§lNo Jump")).asGuiItem(event -> {
            // Requires diamond boots worn in the opener's boot slot at click time.
            if (player.getInventory().getBoots() != null && player.getInventory().getBoots().getType() == Material.DIAMOND_BOOTS) {
                DiamondPyramid.noJump = !DiamondPyramid.noJump;
                if (DiamondPyramid.noJump) {
                    player.sendMessage("§rYou have enabled §6No Jump§r!");
                } else {
                    player.sendMessage("§rYou have disabled §6No Jump§r!");
                }
            } else {
                player.sendMessage("§rYou must have a §bDiamond Boots§r to use this!");
            }
        });

        // Makes the opener invulnerable, restores 20 health and 20 food, and sets immortal so the
        // damage handler cancels all damage to the runner.
        GuiItem consumePyramid = ItemBuilder.from(DiamondPyramid.getPyramidItem()).name(Component.text("§b§lConsume Pyramind")).asGuiItem(event -> {
            gui.close(player);
            player.sendMessage("§rYou have consumed the §6Pyramid§r, you are now §cImmortal§r!");
            player.setInvulnerable(true);
            player.setHealth(20.0);
            player.setFoodLevel(20);
            DiamondPyramid.immortal = true;
            // Each tagged stack is removed from the inventory and its amount is set to 0.
            Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).forEach(item -> {
                if (DiamondPyramid.isPyramidItem(item)) {
                    player.getInventory().remove(item);
                    item.setAmount(0);
                }
            });
        });


        // Slots are given as row and column counting from 1, putting the buttons in columns 3 to 7
        // of rows 2 and 3, inside the pane border.
        gui.setItem(2,3, fakeSword);
        gui.setItem(2,4, walkDiamonds);
        gui.setItem(2,5, freezeArmor);
        gui.setItem(2,6, randomArmor);
        gui.setItem(2,7, xray);
        gui.setItem(3,3, takeADiamond);
        gui.setItem(3,4, fallHeal);
        gui.setItem(3,5, lifeSteal);
        gui.setItem(3,6, noJump);
        gui.setItem(3,7, consumePyramid);


        gui.open(player);
    }
}
