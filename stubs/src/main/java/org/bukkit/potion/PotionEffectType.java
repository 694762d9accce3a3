// Stand-in for the Bukkit API, not the real one: potion effect types, listed in values() order.
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.List;

public final class PotionEffectType {
    private static final List<PotionEffectType> VALUES = new ArrayList<>();

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType HASTE = new PotionEffectType("HASTE");
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("MINING_FATIGUE");
    public static final PotionEffectType STRENGTH = new PotionEffectType("STRENGTH");
    public static final PotionEffectType INSTANT_HEALTH = new PotionEffectType("INSTANT_HEALTH");
    public static final PotionEffectType INSTANT_DAMAGE = new PotionEffectType("INSTANT_DAMAGE");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("JUMP_BOOST");
    public static final PotionEffectType NAUSEA = new PotionEffectType("NAUSEA");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType("WATER_BREATHING");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");
    public static final PotionEffectType HUNGER = new PotionEffectType("HUNGER");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS");
    public static final PotionEffectType POISON = new PotionEffectType("POISON");
    public static final PotionEffectType WITHER = new PotionEffectType("WITHER");
    public static final PotionEffectType HEALTH_BOOST = new PotionEffectType("HEALTH_BOOST");
    public static final PotionEffectType ABSORPTION = new PotionEffectType("ABSORPTION");
    public static final PotionEffectType SATURATION = new PotionEffectType("SATURATION");
    public static final PotionEffectType GLOWING = new PotionEffectType("GLOWING");
    public static final PotionEffectType LEVITATION = new PotionEffectType("LEVITATION");
    public static final PotionEffectType LUCK = new PotionEffectType("LUCK");
    public static final PotionEffectType BAD_LUCK = new PotionEffectType("BAD_LUCK");
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType("SLOW_FALLING");
    public static final PotionEffectType CONDUIT_POWER = new PotionEffectType("CONDUIT_POWER");
    public static final PotionEffectType DOLPHINS_GRACE = new PotionEffectType("DOLPHINS_GRACE");
    public static final PotionEffectType BAD_OMEN = new PotionEffectType("BAD_OMEN");
    public static final PotionEffectType HERO_OF_THE_VILLAGE = new PotionEffectType("HERO_OF_THE_VILLAGE");
    public static final PotionEffectType DARKNESS = new PotionEffectType("DARKNESS");
    public static final PotionEffectType RAID_OMEN = new PotionEffectType("RAID_OMEN");
    public static final PotionEffectType TRIAL_OMEN = new PotionEffectType("TRIAL_OMEN");
    public static final PotionEffectType WIND_CHARGED = new PotionEffectType("WIND_CHARGED");
    public static final PotionEffectType WEAVING = new PotionEffectType("WEAVING");
    public static final PotionEffectType OOZING = new PotionEffectType("OOZING");
    public static final PotionEffectType INFESTED = new PotionEffectType("INFESTED");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
        VALUES.add(this);
    }

    public static PotionEffectType[] values() {
        return VALUES.toArray(new PotionEffectType[0]);
    }

    public static PotionEffectType getByName(String name) {
        for (PotionEffectType type : VALUES) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Here the name matches the field, as SLOWNESS for SLOWNESS; Bukkit's getName gives older
     * names for several types, such as SLOW, so code that compares names can act differently
     * there.
     */
    public String getName() {
        return name;
    }

    /**
     * Bukkit's toString wraps the type in brackets with its id or key; this stub gives the bare
     * name, as SPEED.
     */
    @Override
    public String toString() {
        return name;
    }
}
