// Stand-in server's player (not a real one), with a client that keeps the entities it was sent.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.potion.PotionEffect;

public class StandInPlayer implements Player {
    /** What this player's client was sent: the entities it shows, by entity id. */
    public final Map<Integer, Marker> markers = new LinkedHashMap<>();
    final StandInInventory inventory = new StandInInventory(InventoryType.PLAYER, 36, this, "Inventory");
    Location location;
    double health = 20;
    boolean sneaking;
    private final List<PotionEffect> effects = new ArrayList<>();
    private int food = 20;
    private float walkSpeed = 0.2f;
    private boolean invulnerable;
    private InventoryView view;
    private final StandInServer server;
    private final String name;
    private final UUID id;

    /** An entity that the client shows. */
    public record Marker(int type, Location location, byte flags) {
    }

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The client's side of a packet that the server sent this player. */
    public void receive(PacketContainer packet) {
        PacketType type = packet.getType();
        StructureModifier<Integer> ints = packet.getIntegers();
        if (type == PacketType.Play.Server.SPAWN_ENTITY_LIVING) {
            StructureModifier<Double> at = packet.getDoubles();
            markers.put(ints.read(0), new Marker(ints.read(1), new Location(server, at.read(0), at.read(1), at.read(2)), (byte) 0));
        } else if (type == PacketType.Play.Server.ENTITY_METADATA) {
            for (WrappedWatchableObject value : packet.getWatchableCollectionModifier().read(0)) {
                if (value.getIndex() == 0) markers.computeIfPresent(ints.read(0), (id, m) -> new Marker(m.type(), m.location(), (Byte) value.getValue()));
            }
        } else if (type == PacketType.Play.Server.ENTITY_DESTROY) {
            packet.getIntLists().read(0).forEach(markers::remove);
        }
    }

    /** Clicks a slot of the open menu; a click that nobody cancelled takes the item out. */
    void click(int slot) {
        if (view == null) throw new IllegalStateException(name + " has no menu open");
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        ItemStack item = event.getCurrentItem();
        if (server.fire(event) && item != null) {
            event.getClickedInventory().setItem(slot, null);
            inventory.addItem(item);
        }
    }

    /** Prints what this player is and holds, the open menu row by row, and the markers its client shows. */
    void show() {
        server.out.println("location " + location + "\nhealth " + health + " food " + food + " walk speed " + walkSpeed + " invulnerable " + invulnerable);
        effects.forEach(effect -> server.out.println("effect " + effect));
        for (int slot = 0; slot < 36; slot++) if (inventory.getItem(slot) != null) server.out.println("slot " + slot + " " + inventory.getItem(slot));
        for (ItemStack piece : inventory.getArmorContents()) if (piece != null) server.out.println("armor " + piece);
        if (view != null) {
            StandInInventory menu = (StandInInventory) view.getTopInventory();
            server.out.print("menu " + menu.title);
            for (int slot = 0; slot < menu.getSize(); slot++) {
                ItemStack item = menu.getItem(slot);
                server.out.print((slot % 9 == 0 ? "\nrow " + (slot / 9 + 1) : "") + " " + (item == null ? "-" : item.getType()));
            }
            server.out.println();
        }
        markers.forEach((id, marker) -> server.out.println("marker " + id + " " + marker));
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location.clone(); }
    public void sendMessage(String message) { server.out.println("[" + name + "] " + message); }
    public StandInInventory getInventory() { return inventory; }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        InventoryView opening = new InventoryView(this, top);
        if (!server.fire(new InventoryOpenEvent(opening))) return null;
        return view = opening;
    }

    public void closeInventory() {
        if (view == null) return;
        InventoryView closing = view;
        view = null;
        server.callEvent(new InventoryCloseEvent(closing));
    }

    /**
     * Always false in this stub.
     */
    public boolean isSleeping() { return false; }
    public void damage(double amount, Entity source) { server.hurt(new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount)); }
    public double getHealth() { return health; }
    /**
     * No range check here, unlike Bukkit, which throws IllegalArgumentException for health below 0
     * or above the maximum.
     */
    public void setHealth(double health) { this.health = health; }
    /**
     * Every attribute reads a fixed 20 in this stub, whatever the attribute or the player's state.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return () -> 20; }
    public void setFoodLevel(int food) { this.food = food; }
    /**
     * Any speed is taken here; Bukkit throws IllegalArgumentException outside -1 to 1.
     */
    public void setWalkSpeed(float speed) { walkSpeed = speed; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * Effects only pile up here: same-type effects are kept side by side, none replaces another,
     * and none wears off as ticks pass, unlike on a server.
     */
    public boolean addPotionEffect(PotionEffect effect) { return effects.add(effect); }
    public boolean isSneaking() { return sneaking; }
}
