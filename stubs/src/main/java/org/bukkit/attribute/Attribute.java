// Bukkit API stand-in: entity attributes.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
