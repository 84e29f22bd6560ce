// Bukkit API stand-in: an online player.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

/**
 * Puts damage, health, attribute and potion calls directly on Player; in Bukkit they come from
 * Damageable, Attributable and LivingEntity.
 */
public interface Player extends HumanEntity, CommandSender {
    void damage(double amount, Entity source);
    double getHealth();
    void setHealth(double health);
    AttributeInstance getAttribute(Attribute attribute);
    void setFoodLevel(int food);
    void setWalkSpeed(float speed);
    boolean addPotionEffect(PotionEffect effect);
    boolean isSneaking();
}
