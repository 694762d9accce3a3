// Stand-in for the Bukkit API, not the real one: an entity takes damage from a cause.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    private final LivingEntity entity;
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(LivingEntity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /**
     * This stub lists only three causes; Bukkit's DamageCause has many more, such as FALL and
     * FIRE.
     */
    public enum DamageCause {
        ENTITY_ATTACK,
        ENTITY_SWEEP_ATTACK,
        PROJECTILE
    }
}
