// ProtocolLib 4 stand-in: its manager hands each packet to the stand-in client of the receiving player.
package com.comphenix.protocol;

import standin.StandInPlayer;

public final class ProtocolLibrary {
    private static final ProtocolManager MANAGER = (receiver, packet) -> ((StandInPlayer) receiver).receive(packet);

    public static ProtocolManager getProtocolManager() { return MANAGER; }
}
