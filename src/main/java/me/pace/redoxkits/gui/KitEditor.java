/*
 * Lets a player edit their active kit in one of two editors, chosen by the editor mode from
 * EditorSettings. The modern editor copies the kit into a 54-slot chest and saves only when its
 * Save button is clicked. The classic editor loads the kit into the player's real inventory and
 * shows a 9-slot button bar above it; it saves from that inventory on Save and when the bar
 * closes, unless Cancel closed it. Both editors add the player's UUID string to openEditors, and
 * the close handler acts only when that entry is present. The click and drag handlers tell the
 * editors apart by view title and block edits outside the kit slots.
 */
package me.pace.redoxkits.gui;

import java.util.HashSet;
import java.util.Set;

import me.pace.redoxkits.EditorSettings;
import me.pace.redoxkits.MessageManager;
import me.pace.redoxkits.RedoxKits;
import me.pace.redoxkits.kit.Kit;
import me.pace.redoxkits.kit.KitManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitEditor implements Listener {
    /**
     * This is the title of the classic bar. The modern editor's title is written inline, and the
     * handlers branch on which of the two titles the view carries.
     */
    private static final String title = ChatColor.AQUA + "Kit Editor";
    /**
     * These are the classic bar's button positions. The click handler finds buttons by material
     * and display name, not by these slots.
     */
    private static final int CANCEL_SLOT = 2;
    private static final int SAVE_SLOT = 4;
    private static final int RESET_SLOT = 6;
    /**
     * Holds the UUID strings of players with either editor open. The close handler ignores views
     * that only share a title with an editor.
     */
    private static Set<String> openEditors = new HashSet<>();
    // Classic editors closed by Cancel, whose close must not save the kit.
    private static Set<String> cancelledEditors = new HashSet<>();

    public static void open(Player player) {
        // Any mode other than "modern" opens the classic editor.
        if (EditorSettings.getEditorMode().equals("modern")) {
            openModern(player);
        } else {
            openClassic(player);
        }
    }

    private static void openModern(Player player) {
        RedoxKits plugin = RedoxKits.getInstance();
        KitManager kitManager = plugin.getKitManager();
        Kit currentKit = kitManager.getActiveKit(player);
        // Empty defaults let a player with no active kit open an empty modern editor.
        ItemStack[] inventoryContents = new ItemStack[36];
        ItemStack[] armorContents = new ItemStack[4];
        ItemStack offhandContents = null;
        if (currentKit != null) {
            inventoryContents = currentKit.getContents();
            armorContents = currentKit.getArmorContents();
            offhandContents = currentKit.getOffhand();
        }
        Inventory kitInventory = Bukkit.createInventory(player, 54, ChatColor.LIGHT_PURPLE + "Kit Editor (Modern)");
        // The modern layout is 0-35 kit inventory, 36-44 separator row, 45-48 armor, 49 offhand,
        // 50 separator, 51 save, 52 reset and 53 cancel. Chest slot i maps to contents index i.
        for (int i = 0; i < 36; i++) {
            if (inventoryContents[i] != null) {
                kitInventory.setItem(i, inventoryContents[i]);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (armorContents[i] != null) {
                kitInventory.setItem(45 + i, armorContents[i]);
            }
        }
        if (offhandContents != null) {
            kitInventory.setItem(49, offhandContents);
        }
        ItemStack saveButton = new ItemStack(Material.LIME_WOOL);
        ItemMeta saveMeta = saveButton.getItemMeta();
        saveMeta.setDisplayName(ChatColor.GREEN + "Save Kit");
        saveButton.setItemMeta(saveMeta);
        kitInventory.setItem(51, saveButton);
        ItemStack resetButton = new ItemStack(Material.YELLOW_WOOL);
        ItemMeta resetMeta = resetButton.getItemMeta();
        resetMeta.setDisplayName(ChatColor.YELLOW + "Reset Kit");
        resetButton.setItemMeta(resetMeta);
        kitInventory.setItem(52, resetButton);
        ItemStack cancelButton = new ItemStack(Material.RED_WOOL);
        ItemMeta cancelMeta = cancelButton.getItemMeta();
        cancelMeta.setDisplayName(ChatColor.RED + "Cancel");
        cancelButton.setItemMeta(cancelMeta);
        kitInventory.setItem(53, cancelButton);
        ItemStack separator = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta separatorMeta = separator.getItemMeta();
        separatorMeta.setDisplayName(" ");
        separator.setItemMeta(separatorMeta);
        for (int i = 36; i <= 44; i++) {
            kitInventory.setItem(i, separator);
        }
        kitInventory.setItem(50, separator);
        // Unlike the classic editor, this leaves the player's own inventory untouched; the items
        // are edited inside the chest.
        player.openInventory(kitInventory);
        openEditors.add(player.getUniqueId().toString());
    }

    private static void openClassic(Player player) {
        RedoxKits plugin = RedoxKits.getInstance();
        KitManager kitManager = plugin.getKitManager();
        Kit kit = kitManager.getActiveKit(player);
        // The classic editor edits the player's real inventory, so the kit is loaded into it
        // first.
        if (kit != null) {
            kit.applyToPlayer(player);
        }
        Inventory menu = Bukkit.createInventory(player, 9, title);
        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.setDisplayName(ChatColor.RED + "Cancel");
        cancel.setItemMeta(cancelMeta);
        menu.setItem(CANCEL_SLOT, cancel);
        ItemStack save = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta saveMeta = save.getItemMeta();
        saveMeta.setDisplayName(ChatColor.GREEN + "Save Kit");
        save.setItemMeta(saveMeta);
        menu.setItem(SAVE_SLOT, save);
        ItemStack reset = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta resetMeta = reset.getItemMeta();
        resetMeta.setDisplayName(ChatColor.GOLD + "Reset Kit");
        reset.setItemMeta(resetMeta);
        menu.setItem(RESET_SLOT, reset);
        ItemStack gray = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta grayMeta = gray.getItemMeta();
        grayMeta.setDisplayName(" ");
        gray.setItemMeta(grayMeta);
        // Filler goes into the six slots left free by the three buttons. A gray pane is not a
        // button material in the click handler, so clicks on it are only cancelled.
        for (int i = 0; i < 9; i++) {
            if (menu.getItem(i) == null) {
                menu.setItem(i, gray);
            }
        }
        player.openInventory(menu);
        openEditors.add(player.getUniqueId().toString());
    }

    /**
     * Schedules the console command to run on the main server thread at the next tick, instead of
     * dispatching it at once.
     */
    public static void runConsoleCommand(String command) {
        Bukkit.getScheduler().runTask(RedoxKits.getInstance(),
                () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command));
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        if (!event.getView().getTitle().equals(title) && !event.getView().getTitle().equals(ChatColor.LIGHT_PURPLE + "Kit Editor (Modern)")) return;
        if (event.getView().getTitle().equals(ChatColor.LIGHT_PURPLE + "Kit Editor (Modern)")) {
            ItemStack clickedItem = event.getCurrentItem();
            int slot = event.getRawSlot();
            int topInventorySize = event.getView().getTopInventory().getSize();
            // Shift-clicks are cancelled outright because they move items between the chest and
            // the player's inventory without a target slot that isKitSlot could check.
            if (event.getClick().isShiftClick()) {
                event.setCancelled(true);
                return;
            }
            // Buttons are recognised by display name before the slot check, so a named button
            // stops the click here.
            if (clickedItem != null && clickedItem.hasItemMeta() && clickedItem.getItemMeta().hasDisplayName()) {
                String displayName = clickedItem.getItemMeta().getDisplayName();
                KitManager kitManager = RedoxKits.getInstance().getKitManager();
                Kit kit = kitManager.getActiveKit(player);
                if (displayName.equals(ChatColor.GREEN + "Save Kit")) {
                    event.setCancelled(true);
                    if (kit != null) {
                        // Reads the chest back in the same layout openModern used: 0-35 to
                        // contents, 45-48 to armor and 49 to offhand. Empty slots become null
                        // entries.
                        ItemStack[] inventoryContents = new ItemStack[36];
                        for (int i = 0; i < 36; i++) {
                            inventoryContents[i] = event.getInventory().getItem(i);
                        }
                        ItemStack[] armorContents = new ItemStack[4];
                        for (int i = 0; i < 4; i++) {
                            armorContents[i] = event.getInventory().getItem(45 + i);
                        }
                        ItemStack offhandContents = event.getInventory().getItem(49);
                        kit.setContents(inventoryContents);
                        kit.setArmorContents(armorContents);
                        kit.setOffhand(offhandContents);
                        kitManager.savePlayerKit(player, kit);
                        player.sendMessage(MessageManager.getMessage("kit_saved_confirm"));
                    } else {
                        player.sendMessage(MessageManager.getMessage("kit_editor_reference_lost"));
                    }
                    // Closing runs onInventoryClose. Its modern branch may clear the player's
                    // inventory but does not save again.
                    player.closeInventory();
                    return;
                } else if (displayName.equals(ChatColor.YELLOW + "Reset Kit")) {
                    event.setCancelled(true);
                    if (kit != null) {
                        Inventory inv = event.getInventory();
                        // Only the item slots are cleared before the refill, so slots the kit
                        // leaves null end up empty instead of keeping unsaved edits.
                        for (int i = 0; i < 54; i++) {
                            if (i < 36 || (i >= 45 && i <= 49)) {
                                inv.setItem(i, null);
                            }
                        }
                        ItemStack[] inventoryContents = kit.getContents();
                        for (int i = 0; i < 36; i++) {
                            if (inventoryContents[i] != null) {
                                inv.setItem(i, inventoryContents[i]);
                            }
                        }
                        ItemStack[] armorContents = kit.getArmorContents();
                        for (int i = 0; i < 4; i++) {
                            if (armorContents[i] != null) {
                                inv.setItem(45 + i, armorContents[i]);
                            }
                        }
                        ItemStack offhandContents = kit.getOffhand();
                        if (offhandContents != null) {
                            inv.setItem(49, offhandContents);
                        }
                        ItemStack separator = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
                        ItemMeta separatorMeta = separator.getItemMeta();
                        separatorMeta.setDisplayName(" ");
                        separator.setItemMeta(separatorMeta);
                        for (int i = 36; i <= 44; i++) {
                            inv.setItem(i, separator);
                        }
                        inv.setItem(50, separator);
                        player.sendMessage(MessageManager.getMessage("kit_inventory_reset"));
                    } else {
                        player.sendMessage(MessageManager.getMessage("kit_editor_reference_lost"));
                    }
                    // Reset keeps the editor open and does not save; the kit itself is unchanged
                    // until Save.
                    return;
                } else if (displayName.equals(ChatColor.RED + "Cancel")) {
                    // Cancel just closes the editor. The modern close branch has no save step, so
                    // unsaved edits are dropped.
                    event.setCancelled(true);
                    player.closeInventory();
                    player.sendMessage(MessageManager.getMessage("kit_editing_cancelled"));
                    return;
                }
            }
            // Clicks inside the chest but outside the kit slots are cancelled, while raw slots at
            // or beyond the chest size belong to the player's inventory and are left free. For
            // example, slot 40 is a separator and is cancelled, slot 47 is armor and allowed, and
            // slot 60 is in the player's inventory.
            if (slot >= 0 && slot < topInventorySize) {
                if (!isKitSlot(slot)) {
                    event.setCancelled(true);
                }
            }
            return;
        }
        // Classic bar from here: a click with no current item returns without being cancelled.
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null) return;
        Material mat = clicked.getType();
        // In the classic bar only these pane types count as buttons. Clicks on the bar's filler
        // are cancelled, and any other click is left to normal inventory handling.
        if (!(mat == Material.WHITE_STAINED_GLASS_PANE ||
              mat == Material.RED_STAINED_GLASS_PANE ||
              mat == Material.LIME_STAINED_GLASS_PANE ||
              mat == Material.ORANGE_STAINED_GLASS_PANE)) {
            if (event.getRawSlot() < event.getView().getTopInventory().getSize()) {
                event.setCancelled(true);
            }
            return;
        }
        // Once a button pane is matched, the click is cancelled whatever its name. A pane without
        // a display name gives an empty string that matches no button.
        event.setCancelled(true);
        String itemName = clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() ? clicked.getItemMeta().getDisplayName() : "";
        KitManager kitManager = RedoxKits.getInstance().getKitManager();
        Kit kit = kitManager.getActiveKit(player);
        if (itemName.equals(ChatColor.RED + "Cancel")) {
            // The mark is set before closing because closeInventory fires onInventoryClose, which
            // checks this set to skip its save.
            cancelledEditors.add(player.getUniqueId().toString());
            player.closeInventory();
            player.sendMessage(MessageManager.getMessage("kit_editing_cancelled"));
        } else if (itemName.equals(ChatColor.GREEN + "Save Kit")) {
            if (kit != null) {
                // The kit is read from the player's real inventory, where classic editing happens;
                // the bar itself holds no kit items.
                kit.setContents(player.getInventory().getContents());
                kit.setArmorContents(player.getInventory().getArmorContents());
                kit.setOffhand(player.getInventory().getItemInOffHand());
                kitManager.savePlayerKit(player, kit);
                player.sendMessage(MessageManager.getMessage("kit_saved_confirm"));
            } else {
                player.sendMessage(MessageManager.getMessage("kit_editor_reference_lost"));
            }
            player.closeInventory();
        } else if (itemName.equals(ChatColor.GOLD + "Reset Kit")) {
            if (kit != null) {
                // Reset reloads the kit into the player's inventory and then closes the bar.
                kit.applyToPlayer(player);
                player.sendMessage(MessageManager.getMessage("kit_inventory_reset"));
            } else {
                player.sendMessage(MessageManager.getMessage("kit_editor_reference_lost"));
            }
            player.closeInventory();
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        if (!event.getView().getTitle().equals(title) && !event.getView().getTitle().equals(ChatColor.LIGHT_PURPLE + "Kit Editor (Modern)")) return;
        // A modern drag is cancelled as a whole if any of its raw slots falls in the chest outside
        // isKitSlot. Drags that stay in the player's inventory pass. On the classic bar, every
        // drag is cancelled, including drags only in the player's inventory.
        if (event.getView().getTitle().equals(ChatColor.LIGHT_PURPLE + "Kit Editor (Modern)")) {
            int topInventorySize = event.getView().getTopInventory().getSize();
            for (int slot : event.getRawSlots()) {
                if (slot >= 0 && slot < topInventorySize) {
                    if (!isKitSlot(slot)) {
                        event.setCancelled(true);
                        break;
                    }
                }
            }
        } else {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // Classic branch: it runs only when this player opened the classic editor, not for other
        // views with the same title.
        if (event.getView().getTitle().equals(title) && openEditors.contains(player.getUniqueId().toString())) {
            KitManager kitManager = RedoxKits.getInstance().getKitManager();
            Kit kit = kitManager.getActiveKit(player);
            // Unless Cancel closed the editor, the kit is saved before the optional clear below. The
            // other order would save an empty inventory.
            if (!cancelledEditors.remove(player.getUniqueId().toString()) && kit != null) {
                // The remove in the condition both tests and consumes the Cancel mark, so the next
                // classic session saves on close again.
                kit.setContents(player.getInventory().getContents());
                kit.setArmorContents(player.getInventory().getArmorContents());
                kit.setOffhand(player.getInventory().getItemInOffHand());
                kitManager.savePlayerKit(player, kit);
                player.sendMessage(MessageManager.getMessage("kit_saved_confirm"));
            }
            // Clearing depends on clear_inventory_on_close.legacy, which defaults to false, and it
            // always comes after any save above.
            if (RedoxKits.getInstance().getConfig().getBoolean("clear_inventory_on_close.legacy", false)) {
                player.getInventory().clear();
                player.getInventory().setArmorContents(null);
                player.getInventory().setItemInOffHand(null);
                player.sendMessage(MessageManager.getMessage("inventory_cleared"));
            }
            // The entry is removed last, so later closes with this title are ignored until an
            // editor is opened again.
            openEditors.remove(player.getUniqueId().toString());
        }
        
        // Modern branch: nothing is saved here. Only the optional clear under
        // clear_inventory_on_close.modern runs.
        if (event.getView().getTitle().equals(ChatColor.LIGHT_PURPLE + "Kit Editor (Modern)") && openEditors.contains(player.getUniqueId().toString())) {
            if (RedoxKits.getInstance().getConfig().getBoolean("clear_inventory_on_close.modern", false)) {
                player.getInventory().clear();
                player.getInventory().setArmorContents(null);
                player.getInventory().setItemInOffHand(null);
                player.sendMessage(MessageManager.getMessage("inventory_cleared"));
            }
            openEditors.remove(player.getUniqueId().toString());
        }
    }

    /**
     * Marks the item slots of the modern chest: 0-35 contents, 45-48 armor and 49 offhand. For
     * example, 36 and 50 return false, and 49 returns true.
     */
    private static boolean isKitSlot(int slot) {
        if (slot >= 0 && slot <= 35) {
            return true;
        } else if (slot >= 45 && slot <= 49) {
            return true;
        }
        return false;
    }
}
