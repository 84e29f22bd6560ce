// Bukkit API stand-in: an entity's value of an attribute.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getValue();
}
