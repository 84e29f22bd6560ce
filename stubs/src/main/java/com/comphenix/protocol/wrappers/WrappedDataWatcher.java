// ProtocolLib 4 stand-in: entity metadata values by index.
package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.List;

public class WrappedDataWatcher {
    private final List<WrappedWatchableObject> values = new ArrayList<>();

    public void setObject(WrappedDataWatcherObject object, Object value) { values.add(new WrappedWatchableObject(object.getIndex(), value)); }

    public List<WrappedWatchableObject> getWatchableObjects() { return values; }

    /** Turns values into packet bytes on a real server; here they are kept as they are. */
    public static class Serializer {
    }

    public static class Registry {
        public static Serializer get(Class<?> type) { return new Serializer(); }
    }

    public static class WrappedDataWatcherObject {
        private final int index;

        public WrappedDataWatcherObject(int index, Serializer serializer) { this.index = index; }

        public int getIndex() { return index; }
    }
}
