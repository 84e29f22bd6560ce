// Stand-in server's item meta (not a real server's), under the class and field names that triumph-gui looks up.
package standin.inventory;

import java.util.*;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class CraftMetaItem implements EnchantmentStorageMeta, PersistentDataContainer {
    /** Legacy text from setDisplayName, or the JSON text that triumph-gui sets by reflection. */
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Map<Enchantment, Integer> stored = new LinkedHashMap<>();
    private final Map<NamespacedKey, Object> data = new HashMap<>();

    public void setDisplayName(String name) { displayName = name; }
    public void setCustomModelData(Integer data) { customModelData = data; }

    /**
     * The level-restriction flag is ignored here: any level is stored and true returned, while
     * Bukkit refuses levels outside the enchantment's range unless told to ignore them.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    /**
     * Stored enchantments likewise take any level and always return true here.
     */
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        stored.put(enchantment, level);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() { return this; }
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) { data.put(key, value); }
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) { return type.getPrimitiveType().isInstance(data.get(key)); }

    @SuppressWarnings("unchecked")
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) { return has(key, type) ? (Z) data.get(key) : null; }
    public void remove(NamespacedKey key) { data.remove(key); }

    public CraftMetaItem clone() {
        CraftMetaItem copy = new CraftMetaItem();
        copy.displayName = displayName;
        copy.lore = lore;
        copy.customModelData = customModelData;
        copy.enchants.putAll(enchants);
        copy.stored.putAll(stored);
        copy.data.putAll(data);
        return copy;
    }

    public String toString() { return "name=" + displayName + " enchants=" + enchants + (stored.isEmpty() ? "" : " stored=" + stored) + " data=" + data.keySet(); }
}
