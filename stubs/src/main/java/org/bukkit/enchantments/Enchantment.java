// Stand-in for the Bukkit API, not the real one: enchantment types, found by key or by name.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Each constant adds itself by name as it is built, and getByKey scans them for a minecraft key of
 * the lower-cased name; unlike Bukkit, only the enchantments listed here exist, so a key such as
 * minecraft:aqua_affinity gives null from getByKey.
 */
public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment PROTECTION = new Enchantment("PROTECTION");
    public static final Enchantment FIRE_PROTECTION = new Enchantment("FIRE_PROTECTION");
    public static final Enchantment FEATHER_FALLING = new Enchantment("FEATHER_FALLING");
    public static final Enchantment BLAST_PROTECTION = new Enchantment("BLAST_PROTECTION");
    public static final Enchantment PROJECTILE_PROTECTION = new Enchantment("PROJECTILE_PROTECTION");
    public static final Enchantment THORNS = new Enchantment("THORNS");
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");
    public static final Enchantment SMITE = new Enchantment("SMITE");
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK");
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT");
    public static final Enchantment LOOTING = new Enchantment("LOOTING");
    public static final Enchantment SWEEPING_EDGE = new Enchantment("SWEEPING_EDGE");
    public static final Enchantment EFFICIENCY = new Enchantment("EFFICIENCY");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH");
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING");
    public static final Enchantment FORTUNE = new Enchantment("FORTUNE");
    public static final Enchantment POWER = new Enchantment("POWER");
    public static final Enchantment PUNCH = new Enchantment("PUNCH");
    public static final Enchantment FLAME = new Enchantment("FLAME");
    public static final Enchantment INFINITY = new Enchantment("INFINITY");
    public static final Enchantment MENDING = new Enchantment("MENDING");

    private final String name;
    private final NamespacedKey key;

    private Enchantment(String name) {
        this.name = name;
        this.key = NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT));
        BY_NAME.put(name, this);
    }

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment enchantment : BY_NAME.values()) {
            if (enchantment.key.equals(key)) {
                return enchantment;
            }
        }
        return null;
    }

    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
