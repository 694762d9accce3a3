// Stand-in for the Bukkit API, not the real one: an entity's food level is about to change.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event {
    private final LivingEntity entity;
    private final int foodLevel;

    public FoodLevelChangeEvent(LivingEntity entity, int foodLevel) {
        this.entity = entity;
        this.foodLevel = foodLevel;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public int getFoodLevel() {
        return foodLevel;
    }
}
