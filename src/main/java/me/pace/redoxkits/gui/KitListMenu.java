/*
 * Lists every kit in a chest menu, marks whether each kit has a settings file on disk, and opens
 * KitSettingsMenu for the kit clicked. openKitList fills the first row with three fixed legend
 * items and places the kits from slot 9 onward in the order the kit manager returns them. The
 * click handler maps a raw slot back to a list index by subtracting 9, so both depend on getKits()
 * giving the same order between opening and clicking. Menus are recognised only by their title.
 */
package me.pace.redoxkits.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pace.redoxkits.MessageManager;
import me.pace.redoxkits.RedoxKits;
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

public class KitListMenu implements Listener {
    private static final String listTitle = ChatColor.BLUE + "Kit List";
    /**
     * Players with the list open. An entry is added when the menu opens and removed when a view
     * with this title closes.
     */
    private static final Map<Player, KitListMenu> viewers = new HashMap<>();

    public static void openKitList(Player player) {
        RedoxKits plugin = RedoxKits.getInstance();
        List<Kit> allKits = plugin.getKitManager().getKits();

        // With no kits the player gets a message and no menu is opened.
        if (allKits.isEmpty()) {
            player.sendMessage(MessageManager.getMessage("no_kits_found"));
            return;
        }

        // One header row plus enough rows for every kit, capped at a double chest
        int size = Math.min(54, Math.max(3, ((allKits.size() + 8) / 9 + 1)) * 9);
        // Worked sizes: 1 kit gives 9 / 9 + 1 = 2 rows, raised to 3, so 27 slots; 20 kits give 28
        // / 9 + 1 = 4 rows, so 36 slots; 50 kits give 7 rows, or 63 slots, capped to 54.
        Inventory inv = Bukkit.createInventory(null, size, listTitle);

        inv.setItem(0, createItem(Material.BOOK,
                ChatColor.GOLD + "Kit List Info",
                ChatColor.GRAY + "This shows all available kits",
                ChatColor.GRAY + "and their settings status.",
                "",
                ChatColor.YELLOW + "Kit ID:",
                ChatColor.GRAY + "Each kit has a unique ID",
                ChatColor.GRAY + "used to link settings files.",
                ChatColor.GRAY + "Settings are saved as:",
                ChatColor.GRAY + "KitSettings/<ID>.yml"
        ));

        inv.setItem(1, createItem(Material.GREEN_STAINED_GLASS_PANE,
                ChatColor.GREEN + "✓ Settings File Exists",
                ChatColor.GRAY + "This kit has a settings file",
                ChatColor.GRAY + "and can be configured."
        ));

        inv.setItem(2, createItem(Material.RED_STAINED_GLASS_PANE,
                ChatColor.RED + "✗ Missing Settings File",
                ChatColor.GRAY + "This kit needs a settings file.",
                ChatColor.GRAY + "Open settings GUI to create one."
        ));

        int slot = 9;
        for (Kit kit : allKits) {
            // With the 54-slot cap only slots 9 to 53 hold kits, so at most 45 kits are shown and
            // the rest are skipped.
            if (slot >= inv.getSize()) break;

            // Only the file's existence is checked, at KitSettings/<kit id>.yml under the plugin
            // data folder, and it is checked afresh each time the menu opens.
            File settingsFile = new File(plugin.getDataFolder(), "KitSettings/" + kit.getKitId() + ".yml");
            boolean hasSettings = settingsFile.exists();

            inv.setItem(slot, createKitIcon(
                    hasSettings ? Material.GREEN_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE,
                    kit,
                    hasSettings,
                    hasSettings ? ChatColor.GREEN + "✓" : ChatColor.RED + "✗"
            ));
            slot++;
        }

        player.openInventory(inv);
        viewers.put(player, new KitListMenu());
    }

    /**
     * The first string becomes the display name and the rest become lore in order, with an empty
     * string giving a blank line. At least one string must be passed, since lines[0] is read
     * unconditionally.
     */
    private static ItemStack createItem(Material mat, String... lines) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(lines[0]);
        List<String> lore = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            lore.add(lines[i]);
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack createKitIcon(Material mat, Kit kit, boolean hasSettings, String status) {
        ItemStack icon = new ItemStack(mat);
        ItemMeta meta = icon.getItemMeta();
        // status is the coloured tick or cross chosen by the caller, added after the kit name.
        meta.setDisplayName(ChatColor.WHITE + kit.getName() + " " + status);

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "ID: " + ChatColor.YELLOW + kit.getKitId());
        lore.add("");

        if (hasSettings) {
            lore.add(ChatColor.GREEN + "✓ Settings file exists");
            lore.add(ChatColor.GRAY + "Kit can be configured");
        } else {
            lore.add(ChatColor.RED + "✗ No settings file");
            lore.add(ChatColor.GRAY + "Open settings to create one");
        }

        lore.add("");
        lore.add(ChatColor.GRAY + "Click to open settings");

        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        Inventory clickedInv = event.getInventory();
        if (clickedInv == null) return;

        String title = event.getView().getTitle();
        if (!title.equals(listTitle)) return;

        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Slots 0 to 8 are the legend row and do nothing beyond the cancel.
        if (slot < 9) return;

        RedoxKits plugin = RedoxKits.getInstance();
        List<Kit> allKits = plugin.getKitManager().getKits();
        int kitIndex = slot - 9;

        // The bound check against the current list size ignores clicks on empty slots past the
        // last kit.
        if (kitIndex >= 0 && kitIndex < allKits.size()) {
            Kit selectedKit = allKits.get(kitIndex);
            // Closing first fires onInventoryClose, which drops this player from viewers before
            // the settings menu opens.
            player.closeInventory();
            KitSettingsMenu.openSettings(player, selectedKit);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getView().getTitle().equals(listTitle)) {
            viewers.remove(event.getPlayer());
        }
    }
}
