// Bukkit API stand-in: an entity.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;

public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    void setInvulnerable(boolean invulnerable);
}
