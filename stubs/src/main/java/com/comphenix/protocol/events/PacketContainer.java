// ProtocolLib 4 stand-in: a packet whose fields are written by kind and index, and kept.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PacketContainer {
    private final PacketType type;
    private final Map<String, StructureModifier<?>> fields = new HashMap<>();

    public PacketContainer(PacketType type) { this.type = type; }

    public PacketType getType() { return type; }
    public StructureModifier<Integer> getIntegers() { return fields("int"); }
    public StructureModifier<Double> getDoubles() { return fields("double"); }
    public StructureModifier<UUID> getUUIDs() { return fields("uuid"); }
    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() { return fields("watchables"); }
    public StructureModifier<List<Integer>> getIntLists() { return fields("intList"); }

    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> fields(String kind) {
        // Each kind gets one modifier, made on first use and kept, so values written through one
        // getter call are read back through later ones. ProtocolLib instead works on the fields of
        // a real packet object, where an unwritten field reads its current value rather than null.
        return (StructureModifier<T>) fields.computeIfAbsent(kind, k -> new StructureModifier<>());
    }
}
