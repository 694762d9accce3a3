// Stand-in for the Bukkit API, not the real one: a player takes a crafted item.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class CraftItemEvent extends Event {
    private final Player player;

    public CraftItemEvent(Player player) {
        this.player = player;
    }

    public HumanEntity getWhoClicked() {
        return player;
    }
}
