// Stand-in for the Bukkit API, not the real one: a player drags the cursor over raw slots.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends Event {
    private final InventoryView view;
    private final Player player;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, Player player, Set<Integer> rawSlots) {
        this.view = view;
        this.player = player;
        this.rawSlots = rawSlots;
    }

    public HumanEntity getWhoClicked() {
        return player;
    }

    public InventoryView getView() {
        return view;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
