// Bukkit API stand-in: the enchantments that the plug-in and its menu library name.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public enum Enchantment {
    DAMAGE_ALL("sharpness"), LURE("lure");

    private final NamespacedKey key;

    Enchantment(String key) { this.key = NamespacedKey.minecraft(key); }

    public NamespacedKey getKey() { return key; }

    @Override
    public String toString() { return key.getKey(); }
}
