// Stand-in for the Bukkit API, not the real one: an entity is damaged by another.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final LivingEntity damager;

    public EntityDamageByEntityEvent(LivingEntity damager, LivingEntity entity, DamageCause cause, double damage) {
        super(entity, cause, damage);
        this.damager = damager;
    }

    public LivingEntity getDamager() {
        return damager;
    }
}
