/*
 * Shows per-player block markers by sending one player a spawn packet for an entity with a random
 * id, then a metadata packet setting flag byte 0x60 on that id. The packets go only to the given
 * player. The shared static map links each player UUID to block-to-id entries. The hide paths read
 * those entries to send a destroy packet for the same id. replaceMarkers compares a new location
 * list with that map and calls showMarker and hideMarker as needed.
 */
package me.solvenex.diamondpyramid;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Xray {

    /**
     * Maps a player UUID to a map from block coordinates to the entity id sent for that block.
     * Inner maps are created on the first show or replace and are emptied, not removed, by
     * hideAllMarkers.
     */
    public static Map<UUID, Map<Triple<Integer, Integer, Integer>, Integer>> markers = new HashMap<>();

    public static void showMarker(Player p, Location loc) {

        Map<Triple<Integer, Integer, Integer>, Integer> playerMarkers = markers.computeIfAbsent(p.getUniqueId(), k -> new HashMap<>());
        Triple<Integer, Integer, Integer> block = new Triple<>(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        // Keys are matched by scanning with Triple.equals, so a second call for any point in the
        // same block returns without sending packets.
        if(playerMarkers.keySet().stream().anyMatch(block::equals)) return;
        PacketContainer summonPacket = new PacketContainer(PacketType.Play.Server.SPAWN_ENTITY_LIVING);
        // The id is random, from 0 to Integer.MAX_VALUE minus one. The metadata and destroy
        // packets reuse it, so it must be stored with the block.
        Integer entityId = DiamondPyramid.random.nextInt(Integer.MAX_VALUE);
        summonPacket.getIntegers().write(0, entityId).write(1, 75);
        // The entity is placed at the exact location, while the key uses the floored block
        // coordinates: 10.7, 64.0, -3.2 is stored as (10, 64, -4).
        summonPacket.getDoubles().write(0, loc.getX()).write(1, loc.getY() ).write(2, loc.getZ());
        summonPacket.getUUIDs().write(0, UUID.randomUUID());
        try {
            DiamondPyramid.protocolManager.sendServerPacket(p, summonPacket);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return;
        }
        PacketContainer glowPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
        glowPacket.getIntegers().write(0, entityId);
        WrappedDataWatcher watcher = new WrappedDataWatcher();
        // Fills entry index 0, the entity flags byte, for the entity spawned above.
        WrappedDataWatcher.Serializer serializer = WrappedDataWatcher.Registry.get(Byte.class);
        // entity flags: invisible (0x20) and glowing (0x40)
        watcher.setObject(new WrappedDataWatcher.WrappedDataWatcherObject(0, serializer), (byte) (0x60));
        glowPacket.getWatchableCollectionModifier().write(0, watcher.getWatchableObjects());
        try {
            DiamondPyramid.protocolManager.sendServerPacket(p, glowPacket);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Recorded after both sends; a failed spawn returns above, so the next run sends it again.
        playerMarkers.put(block, entityId);
    }

    /**
     * Copies the current keys before the loop, so markers shown during it are not hidden at the
     * end. For example, with markers at A and B and a new list of B and C, C is shown, B is struck
     * from the copy, and the leftover A is hidden.
     */
    public static void replaceMarkers(Player p, List<Location> newLocations) {
        Map<Triple<Integer, Integer, Integer>, Integer> playerMarkers = markers.computeIfAbsent(p.getUniqueId(), k -> new HashMap<>());
        List<Triple<Integer, Integer, Integer>> unneededMarkers = new ArrayList<>(playerMarkers.keySet());
        newLocations.forEach((loc) -> {
            Triple<Integer, Integer, Integer> block = new Triple<>(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
            Triple<Integer, Integer, Integer> marker = playerMarkers.keySet().stream().filter(block::equals).findFirst().orElse(null);
            if (marker == null) {
                showMarker(p, loc);
            } else {
                // Removing an absent key does nothing, so a location that appears twice in the
                // list only shows one marker.
                unneededMarkers.remove(marker);
            }
        });
        unneededMarkers.forEach((marker) -> hideMarker(p, marker));
    }

    public static void hideMarker(Player p, Location loc) {
        hideMarker(p, new Triple<>(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()));
    }

    public static void hideMarker(Player p, Triple<Integer, Integer, Integer> loc) {
        // Uses get rather than computeIfAbsent, so hiding for a player with no markers creates no
        // entry.
        Map<Triple<Integer, Integer, Integer>, Integer> playerMarkers = markers.get(p.getUniqueId());
        if(playerMarkers == null) return;
        if(playerMarkers.keySet().stream().noneMatch(loc::equals)) return;
        // Passes the stored key instance found by the scan, so destroyMarker's get finds the
        // recorded id. The entry is then removed, matched the same way.
        destroyMarker(p, playerMarkers, playerMarkers.keySet().stream().filter(loc::equals).findAny().orElse(null));
        playerMarkers.remove(playerMarkers.keySet().stream().filter(loc::equals).findAny().orElse(null));
    }

    public static boolean isMarker(Player p, Location loc) {
        Map<Triple<Integer, Integer, Integer>, Integer> playerMarkers = markers.get(p.getUniqueId());
        if(playerMarkers == null) return false;
        Triple<Integer, Integer, Integer> block = new Triple<>(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        return playerMarkers.keySet().stream().anyMatch(block::equals);
    }

    public static void hideAllMarkers(Player p) {
        Map<Triple<Integer, Integer, Integer>, Integer> playerMarkers = markers.get(p.getUniqueId());
        if(playerMarkers == null) return;
        // destroyMarker does not change the map, so the key set can be iterated while packets are
        // sent. The map is cleared only after every destroy packet.
        playerMarkers.keySet().forEach(loc -> destroyMarker(p, playerMarkers, loc));
        playerMarkers.clear();
    }

    /**
     * Sends a destroy packet listing the single recorded id, and sends nothing when the key or id
     * is missing. It leaves the map entry in place for the caller to remove.
     */
    private static void destroyMarker(Player p, Map<Triple<Integer, Integer, Integer>, Integer> playerMarkers, Triple<Integer, Integer, Integer> loc) {
        Integer entityId = playerMarkers.get(loc);
        if(entityId == null) return;
        PacketContainer destroyPacket = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        ArrayList<Integer> entityIds = new ArrayList<>();
        entityIds.add(entityId);
        destroyPacket.getIntLists().write(0, entityIds);
        try {
            DiamondPyramid.protocolManager.sendServerPacket(p, destroyPacket);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutable coordinate triple used as the marker map key. equals compares the three fields
     * pairwise, and the marker code finds keys by streaming over key sets with it.
     */
    public static class Triple<T,U,V> {
        private T first;
        private U second;
        private V third;

        public Triple(T first, U second, V third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public T getFirst() { return first; }
        public U getSecond() { return second; }
        public V getThird() { return third; }

        public void setFirst(T first) { this.first = first; }
        public void setSecond(U second) { this.second = second; }
        public void setThird(V third) { this.third = third; }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Triple)) return false;
            return ((Triple)o).first.equals(this.first) && ((Triple)o).second.equals(this.second) && ((Triple)o).third.equals(this.third);
        }
    }

}
