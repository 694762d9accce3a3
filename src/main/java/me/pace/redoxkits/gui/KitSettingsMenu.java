/*
 * Shows a two-row menu of on/off switches for one kit's settings; clicking a switch flips that
 * setting, saves it and redraws the menu. openSettings builds the menu from the kit's current
 * settings and stores the kit in editingKits, keyed by player. The click handler reads the kit
 * from that map, so a click only has effect while the entry exists, and the close handler removes
 * it. Slot 14 leads to EffectSelectMenu instead. The slot numbers used when building the menu and
 * when handling clicks must stay in step.
 */
package me.pace.redoxkits.gui;

import java.util.HashMap;
import java.util.Map;

import me.pace.redoxkits.MessageManager;
import me.pace.redoxkits.kit.Kit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitSettingsMenu implements Listener {
    private static final String settingsTitle = ChatColor.BLUE + "Kit Settings";
    /**
     * Kit each player is editing, at most one per player. openSettings sets it and closing the
     * menu removes it.
     */
    private static final Map<Player, Kit> editingKits = new HashMap<>();

    public static void openSettings(Player player, Kit kit) {
        // 18 slots give two rows of nine, indexed 0 to 17.
        Inventory inv = Bukkit.createInventory(null, 18, settingsTitle);

        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);

        // The third argument is the disabled flag for createToggleItem. The first two settings are
        // passed as read, while the rest are negated, so a true value from those getters shows as
        // Enabled.
        inv.setItem(1, createToggleItem(Material.CRAFTING_TABLE, "Crafting",
                kit.getSettings().getDisabledCrafting()));

        inv.setItem(3, createToggleItem(Material.GOLDEN_APPLE, "Natural Health Regen",
                kit.getSettings().getDisabledNaturalRegeneration()));

        inv.setItem(5, createToggleItem(Material.IRON_PICKAXE, "Block Breaking",
                !kit.getSettings().getArenaBlockBreaking()));

        inv.setItem(7, createToggleItem(Material.GRASS_BLOCK, "Block Placing",
                !kit.getSettings().getArenaBlockPlacing()));

        inv.setItem(9, createToggleItem(Material.GOLDEN_CARROT, "Feed on Give",
                !kit.getSettings().getFeedOnGive()));

        inv.setItem(10, createToggleItem(Material.MILK_BUCKET, "Clear Potion Effects on Give",
                !kit.getSettings().getClearPotionEffectsOnGive()));

        inv.setItem(11, createToggleItem(Material.APPLE, "Heal on Give",
                !kit.getSettings().getHealOnGive()));

        inv.setItem(12, createToggleItem(Material.PAPER, "Send Message on Give",
                !kit.getSettings().getSendMessageOnGive()));

        inv.setItem(13, createToggleItem(Material.TOTEM_OF_UNDYING, "Rekit on Kill",
                !kit.getSettings().getRekit()));

        inv.setItem(16, createToggleItem(Material.CHEST, "Inventory on Kill",
                !kit.getSettings().getInventoryOnKillEnabled()));

        inv.setItem(17, createToggleItem(Material.DIAMOND, "33%+ Damage Boost",
                !kit.getSettings().getDamageBoost33Percent()));

        inv.setItem(15, createToggleItem(Material.BREAD, "Disable Hunger Loss",
                !kit.getSettings().getHungerLossDisabled()));

        inv.setItem(14, createEffectsItem());

        // Only slots left empty by the layout above get the filler; with the current layout those
        // are 0, 2, 4, 6 and 8.
        for (int i = 0; i < 18; i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, filler);
            }
        }

        player.openInventory(inv);
        // Stored after the view opens, because opening replaces the current view. When called from
        // the click handler, the old settings view's close handler removes the entry first, and
        // this line puts it back.
        editingKits.put(player, kit);
    }

    /**
     * Sends the text to the server console, not to any player.
     */
    public static void showMessage(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }

    private static ItemStack createToggleItem(Material mat, String name, boolean disabled) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((disabled ? ChatColor.RED : ChatColor.GREEN) + name +
                (disabled ? " (Disabled)" : " (Enabled)"));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Formats the label as the name followed by the value in seconds, so a value of 30 gives "Name
     * (30s)".
     */
    private static ItemStack createTimedItem(Material mat, String name, int value) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + name + ChatColor.GRAY + " (" + value + "s)");
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack createEffectsItem() {
        ItemStack item = new ItemStack(Material.POTION);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.LIGHT_PURPLE + "Effects on give");
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        Inventory clickedInv = event.getInventory();
        if (clickedInv == null) return;

        String title = event.getView().getTitle();
        if (!title.equals(settingsTitle)) return;

        // Cancelled before the kit lookup, so items cannot be taken from the menu even when the
        // kit is missing.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        Kit kit = editingKits.get(player);
        // A missing entry means the menu is showing without a recorded kit, so the player is told
        // and the menu is closed.
        if (kit == null) {
            player.sendMessage(MessageManager.getMessage("kit_reference_lost"));
            player.closeInventory();
            return;
        }

        // Each case flips one boolean in the kit's settings, and each slot matches where
        // openSettings placed that setting's item.
        switch (slot) {
            case 1 -> kit.getSettings().setDisabledCrafting(!kit.getSettings().getDisabledCrafting());
            case 3 -> kit.getSettings().setDisabledNaturalRegeneration(!kit.getSettings().getDisabledNaturalRegeneration());
            case 5 -> kit.getSettings().setArenaBlockBreaking(!kit.getSettings().getArenaBlockBreaking());
            case 7 -> kit.getSettings().setArenaBlockPlacing(!kit.getSettings().getArenaBlockPlacing());
            case 9 -> kit.getSettings().setFeedOnGive(!kit.getSettings().getFeedOnGive());
            case 10 -> kit.getSettings().setClearPotionEffectsOnGive(!kit.getSettings().getClearPotionEffectsOnGive());
            case 11 -> kit.getSettings().setHealOnGive(!kit.getSettings().getHealOnGive());
            case 12 -> kit.getSettings().setSendMessageOnGive(!kit.getSettings().getSendMessageOnGive());
            case 13 -> kit.getSettings().setRekit(!kit.getSettings().getRekit());
            case 14 -> {
                // Returns before the save and redraw below, leaving the settings unchanged while
                // the effect menu replaces this one.
                EffectSelectMenu.openEffectMenu(player, kit);
                return;
            }
            case 15 -> kit.getSettings().setHungerLossDisabled(!kit.getSettings().getHungerLossDisabled());
            case 16 -> kit.getSettings().setInventoryOnKillEnabled(!kit.getSettings().getInventoryOnKillEnabled());
            case 17 -> kit.getSettings().setDamageBoost33Percent(!kit.getSettings().getDamageBoost33Percent());
            // Filler slots, and raw slots of 18 or more, which lie in the player's own inventory,
            // change nothing and skip the save.
            default -> {
                return;
            }
        }

        // The settings are saved after every single toggle, then the menu is rebuilt so the labels
        // show the new state.
        kit.getSettings().saveKitSettings();
        player.sendMessage(MessageManager.getMessage("kit_settings_updated"));
        // Redrawing reopens the menu, which updates the labels and re-adds the editingKits entry
        // that was removed when the old view closed.
        openSettings(player, kit);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getView().getTitle().equals(settingsTitle)) {
            editingKits.remove(event.getPlayer());
        }
    }
}
