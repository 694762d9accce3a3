package me.pace.redoxkits.kit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A kit a player is creating: its name and the contents, armor and offhand captured for it.
 */
public class KitCreationSession {
    private final Player player;
    private String kitName;
    private ItemStack[] contents;
    private ItemStack[] armorContents;
    private ItemStack offhand;

    public KitCreationSession(Player player, String kitName) {
        this.player = player;
        this.kitName = kitName;
    }

    /** Captures the player's current inventory. */
    public void start() {
        captureInventory(player.getInventory());
    }

    public void setName(String name) {
        this.kitName = name;
    }

    public void captureInventory(PlayerInventory inventory) {
        this.contents = inventory.getContents();
        this.armorContents = inventory.getArmorContents();
        this.offhand = inventory.getItemInOffHand();
    }
}
