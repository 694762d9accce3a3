// Stand-in for the Bukkit API, not the real one: an entity regains health for a reason.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityRegainHealthEvent extends Event {
    private final LivingEntity entity;
    private final RegainReason reason;

    public EntityRegainHealthEvent(LivingEntity entity, RegainReason reason) {
        this.entity = entity;
        this.reason = reason;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public RegainReason getRegainReason() {
        return reason;
    }

    public enum RegainReason {
        /** Natural regeneration from a full food bar. */
        SATIATED,
        MAGIC
    }
}
