// ProtocolLib 4 stand-in: reads and writes a packet's fields of one kind by index.
package com.comphenix.protocol.reflect;

import java.util.HashMap;
import java.util.Map;

public class StructureModifier<T> {
    private final Map<Integer, T> values = new HashMap<>();

    public StructureModifier<T> write(int index, T value) {
        values.put(index, value);
        return this;
    }

    public T read(int index) { return values.get(index); }
}
