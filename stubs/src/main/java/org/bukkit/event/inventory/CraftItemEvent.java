// Bukkit API stand-in: a player takes the result out of a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view) { super(view, 0); }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
