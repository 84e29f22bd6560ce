// ProtocolLib 4 stand-in: the packet types that the plug-in sends.
package com.comphenix.protocol;

/**
 * Holds only a name: unlike ProtocolLib's PacketType, it carries no protocol, sender or packet ID,
 * and equality is by identity.
 */
public final class PacketType {
    private final String name;

    private PacketType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public static final class Play {
        public static final class Server {
            public static final PacketType SPAWN_ENTITY_LIVING = new PacketType("SPAWN_ENTITY_LIVING");
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY");
        }
    }
}
