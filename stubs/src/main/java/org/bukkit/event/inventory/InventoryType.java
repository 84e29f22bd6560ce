// Bukkit API stand-in: kinds of inventory.
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, WORKBENCH, HOPPER, DISPENSER, BREWING, PLAYER }
