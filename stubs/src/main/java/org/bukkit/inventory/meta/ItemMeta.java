// Bukkit API stand-in: an item's name, model, enchantments and stored data.
package org.bukkit.inventory.meta;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {
    void setDisplayName(String name);
    void setCustomModelData(Integer data);
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    PersistentDataContainer getPersistentDataContainer();
    ItemMeta clone();
}
