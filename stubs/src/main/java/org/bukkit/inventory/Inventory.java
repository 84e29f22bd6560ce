// Bukkit API stand-in: slots of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;

/**
 * Declares a subset of Bukkit's Inventory; calls outside it, such as contains or first, are absent
 * here.
 */
public interface Inventory {
    int getSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    void remove(ItemStack item);
    void clear();
    ItemStack[] getContents();
    InventoryHolder getHolder();
    InventoryType getType();
}
