// Stand-in server's inventory (not a real server's): one class serves menus, players' inventories and crafting grids.
package standin;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

public class StandInInventory implements PlayerInventory, CraftingInventory {
    final String title;
    private final ItemStack[] armor = new ItemStack[4];
    private final ItemStack[] slots;
    private final InventoryType type;
    private final InventoryHolder holder;

    StandInInventory(InventoryType type, int size, InventoryHolder holder, String title) {
        this.type = type;
        this.slots = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    /** Puts a piece into its armor slot, found by the end of its material's name. */
    void wear(ItemStack piece) {
        String name = piece.getType().name();
        armor[List.of("BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET").indexOf(name.substring(name.lastIndexOf('_') + 1))] = piece;
    }

    /** A stack of AIR or of amount 0 counts as no stack. */
    private static ItemStack stack(ItemStack item) { return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item; }

    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return stack(slots[slot]); }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(getContents()).indexOf(null);
            if (free < 0) left.put(i, items[i]);
            else slots[free] = items[i].clone();
        }
        return left;
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) if (item.equals(slots[i])) slots[i] = null;
    }

    public void clear() { Arrays.fill(slots, null); }
    public ItemStack[] getContents() { return Arrays.stream(slots).map(StandInInventory::stack).toArray(ItemStack[]::new); }
    public InventoryHolder getHolder() { return holder; }
    public InventoryType getType() { return type; }

    /** The main hand holds slot 0; an empty hand is a stack of AIR. */
    public ItemStack getItemInMainHand() { return stack(slots[0]) == null ? new ItemStack(Material.AIR) : slots[0]; }
    public ItemStack getHelmet() { return stack(armor[3]); }
    public ItemStack getChestplate() { return stack(armor[2]); }
    public ItemStack getLeggings() { return stack(armor[1]); }
    public ItemStack getBoots() { return stack(armor[0]); }
    public ItemStack[] getArmorContents() { return Arrays.stream(armor).map(StandInInventory::stack).toArray(ItemStack[]::new); }

    /** Slot 0 of a crafting grid holds the result, slots 1 to 9 the grid. */
    public ItemStack[] getMatrix() { return Arrays.copyOfRange(getContents(), 1, slots.length); }
    public void setResult(ItemStack result) { slots[0] = result; }
}
