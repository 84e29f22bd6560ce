// ProtocolLib 4 stand-in: one indexed entity metadata value.
package com.comphenix.protocol.wrappers;

/**
 * Just keeps index and value as given; ProtocolLib's class wraps a server metadata item and
 * converts values to and from it.
 */
public class WrappedWatchableObject {
    private final int index;
    private final Object value;

    public WrappedWatchableObject(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() { return index; }
    public Object getValue() { return value; }
}
