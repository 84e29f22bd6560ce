// ProtocolLib 4 stand-in: sends packets to players' clients.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import java.lang.reflect.InvocationTargetException;
import org.bukkit.entity.Player;

public interface ProtocolManager {
    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;
}
