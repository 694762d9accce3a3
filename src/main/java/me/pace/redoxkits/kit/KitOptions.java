package me.pace.redoxkits.kit;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of a kit editing session: the inventory slot each kit slot is laid into.
 */
public class KitOptions {
    private final Map<Integer, Integer> slotLayout = new HashMap<>();

    /** Maps each kit slot 0-35 to the same inventory slot. */
    public static KitOptions defaults() {
        KitOptions options = new KitOptions();
        for (int i = 0; i < 36; i++) {
            options.slotLayout.put(i, i);
        }
        return options;
    }

    public Map<Integer, Integer> getSlotLayout() {
        return slotLayout;
    }
}
