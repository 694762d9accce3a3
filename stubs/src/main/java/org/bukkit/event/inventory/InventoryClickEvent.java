// Stand-in for the Bukkit API, not the real one: a player clicks a raw slot of the open view
// (its own slots first, then the player's storage).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Player player;
    private final int rawSlot;
    private final ItemStack currentItem;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, Player player, int rawSlot, ItemStack currentItem, ClickType click) {
        this.view = view;
        this.player = player;
        this.rawSlot = rawSlot;
        this.currentItem = currentItem;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return player;
    }

    public InventoryView getView() {
        return view;
    }

    /** The view's own (top) inventory. */
    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public ClickType getClick() {
        return click;
    }
}
