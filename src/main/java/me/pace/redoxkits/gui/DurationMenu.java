/*
 * Lets the player set a duration in seconds for an already chosen effect and amplifier in a 9-slot
 * menu, then confirm it, pick infinite, or remove the effect from the kit. openWithDuration draws
 * the menu and stores the kit, effect, amplifier and duration for the player in four static maps,
 * and the click handler needs all four. The plus and minus buttons reopen the whole menu with a
 * new duration instead of editing it in place. Confirm, infinite and remove each change and save
 * the kit settings and return to EffectSelectMenu. The close handler clears the maps.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DurationMenu implements Listener {

    private static final String title = ChatColor.LIGHT_PURPLE + "Select Duration";
    private static final Map<Player, Kit> kitsByPlayer = new HashMap<>();
    private static final Map<Player, PotionEffectType> effectsByPlayer = new HashMap<>();
    private static final Map<Player, Integer> amplifiersByPlayer = new HashMap<>();
    /**
     * Holds the duration shown on the clock, in seconds, not ticks.
     */
    private static final Map<Player, Integer> durationsByPlayer = new HashMap<>();

    public static void open(Player player, Kit kit, PotionEffectType effectType, int amplifier) {
        // New selections start at 100 seconds. With steps of 10 and clamps at 10 and 1000, the
        // value stays a multiple of 10 inside that range.
        openWithDuration(player, kit, effectType, amplifier, 100);
    }

    public static void openWithDuration(Player player, Kit kit, PotionEffectType effectType, int amplifier, int duration) {
        // The slot layout is 0 remove, 2 minus, 4 confirm, 6 plus and 8 infinite. Slots 1, 3, 5
        // and 7 stay empty, and the click switch has no case for them.
        Inventory menu = Bukkit.createInventory(null, 9, title);

        // Duration adjusters: -10s, current display, and +10s
        ItemStack minusTen = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta minusMeta = minusTen.getItemMeta();
        minusMeta.setDisplayName(ChatColor.RED + "-10s");
        minusTen.setItemMeta(minusMeta);
        menu.setItem(2, minusTen);

        ItemStack durationItem = new ItemStack(Material.CLOCK);
        ItemMeta durationMeta = durationItem.getItemMeta();
        durationMeta.setDisplayName(ChatColor.GOLD + "Confirm: " + duration + "s");
        durationItem.setItemMeta(durationMeta);
        menu.setItem(4, durationItem);

        ItemStack plusTen = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta plusMeta = plusTen.getItemMeta();
        plusMeta.setDisplayName(ChatColor.GREEN + "+10s");
        plusTen.setItemMeta(plusMeta);
        menu.setItem(6, plusTen);

        // Infinite duration item
        ItemStack infinite = new ItemStack(Material.ENDER_EYE);
        ItemMeta infiniteMeta = infinite.getItemMeta();
        infiniteMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Infinite Duration");
        infinite.setItemMeta(infiniteMeta);
        menu.setItem(8, infinite);

        // Remove effect item
        ItemStack removeItem = new ItemStack(Material.BARRIER);
        ItemMeta removeMeta = removeItem.getItemMeta();
        removeMeta.setDisplayName(ChatColor.RED + "Remove Effect");
        removeItem.setItemMeta(removeMeta);
        menu.setItem(0, removeItem);

        // State is stored after openInventory because a reopen from the click handler first closes
        // the current menu, which has this same title. Its close handler removes all four entries,
        // so storing before the open would lose them.
        player.openInventory(menu);
        kitsByPlayer.put(player, kit);
        effectsByPlayer.put(player, effectType);
        amplifiersByPlayer.put(player, amplifier);
        durationsByPlayer.put(player, duration);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        if (event.getInventory() == null || !event.getView().getTitle().equals(title)) return;
        // The click is cancelled for any slot of the view, including the player's own inventory
        // below the menu.
        event.setCancelled(true);

        int slot = event.getRawSlot();
        Kit kit = kitsByPlayer.get(player);
        PotionEffectType effectType = effectsByPlayer.get(player);
        Integer amplifier = amplifiersByPlayer.get(player);
        Integer currentDuration = durationsByPlayer.get(player);

        // If any of the four values is missing, for example after a close cleared them, the click
        // is ignored.
        if (kit == null || effectType == null || amplifier == null || currentDuration == null) return;

        switch (slot) {
            case 0 -> {
                Map<String, String> replacements = new HashMap<>();
                replacements.put("effect", effectType.getName());
                // Removal uses only the effect type; the chosen amplifier and duration play no
                // part.
                kit.getSettings().removeEffectsOfType(effectType);
                kit.getSettings().saveKitSettings();
                player.sendMessage(MessageManager.getFormattedMessage("removed_effect", replacements));
                EffectSelectMenu.openEffectMenu(player, kit);
            }
            case 2 -> {
                // Decrease duration by 10s (minimum 10s)
                int newDuration = Math.max(10, currentDuration - 10);
                openWithDuration(player, kit, effectType, amplifier, newDuration);
            }
            case 6 -> {
                // Increase duration by 10s (maximum 1000s)
                int newDuration = Math.min(1000, currentDuration + 10);
                openWithDuration(player, kit, effectType, amplifier, newDuration);
            }
            case 4 -> {
                // Confirm selection with current duration (convert seconds to ticks)
                int ticks = currentDuration * 20;
                PotionEffect potionEffect = new PotionEffect(effectType, ticks, amplifier);
                kit.getSettings().addEffect(potionEffect);
                // The kit's settings are saved on each confirm, infinite and remove.
                kit.getSettings().saveKitSettings();
                Map<String, String> replacements = new HashMap<>();
                replacements.put("effect", effectType.getName());
                replacements.put("amplifier", String.valueOf(amplifier));
                replacements.put("duration", String.valueOf(currentDuration));
                player.sendMessage(MessageManager.getFormattedMessage("added_effect", replacements));
                EffectSelectMenu.openEffectMenu(player, kit);
            }
            case 8 -> {
                // Infinite duration
                PotionEffect infiniteEffect = new PotionEffect(effectType, Integer.MAX_VALUE, amplifier);
                kit.getSettings().addEffect(infiniteEffect);
                kit.getSettings().saveKitSettings();
                Map<String, String> replacements = new HashMap<>();
                replacements.put("effect", effectType.getName());
                replacements.put("amplifier", String.valueOf(amplifier));
                player.sendMessage(MessageManager.getFormattedMessage("added_effect_infinite", replacements));
                EffectSelectMenu.openEffectMenu(player, kit);
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // This also runs for the close caused by a plus or minus reopen. openWithDuration then
        // puts the entries back.
        if (event.getView().getTitle().equals(title)) {
            Player player = (Player) event.getPlayer();
            kitsByPlayer.remove(player);
            effectsByPlayer.remove(player);
            amplifiersByPlayer.remove(player);
            durationsByPlayer.remove(player);
        }
    }
}
