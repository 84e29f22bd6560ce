// Bukkit API stand-in: a crafting grid changes and its result is about to show.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class PrepareItemCraftEvent extends InventoryEvent {
    public PrepareItemCraftEvent(InventoryView view) { super(view); }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
