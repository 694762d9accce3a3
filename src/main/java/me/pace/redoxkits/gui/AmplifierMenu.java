/*
 * Shows a chest menu of the amplifier levels offered for one potion effect on a kit and passes the
 * clicked level on to DurationMenu. open builds the menu and records the kit and effect for the
 * player in two static maps. The click handler reads them back to know which kit and effect the
 * slot belongs to, and the close handler drops them. The raw slot index is itself the amplifier
 * that is passed on.
 */
package me.pace.redoxkits.gui;

import java.util.HashMap;
import java.util.Map;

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
import org.bukkit.potion.PotionEffectType;

public class AmplifierMenu implements Listener {

    private static final String title = ChatColor.LIGHT_PURPLE + "Select Amplifier";
    private static final Map<Player, Kit> kitsByPlayer = new HashMap<>();
    private static final Map<Player, PotionEffectType> effectsByPlayer = new HashMap<>();

    /**
     * Returns the highest amplifier offered for an effect, looked up by its lower-cased name.
     * Names not listed get 255, which open then caps by the menu size.
     */
    private static int maxAmplifier(PotionEffectType effectType) {
        String name = effectType.getName().toLowerCase();
        return switch (name) {
            case "slowness" -> 7;
            case "mining_fatigue" -> 10;
            case "regeneration" -> 6;
            case "resistance" -> 5;
            case "fire_resistance" -> 1;
            case "water_breathing" -> 1;
            case "invisibility" -> 1;
            case "blindness" -> 1;
            case "night_vision" -> 1;
            case "nausea" -> 1;
            case "poison" -> 5;
            case "wither" -> 6;
            case "bad_omen" -> 5;
            case "raid_omen" -> 5;
            case "trial_omen" -> 1;
            case "darkness" -> 1;
            case "wind_charged" -> 1;
            case "weaving" -> 1;
            case "oozing" -> 1;
            case "infested" -> 1;
            case "glowing" -> 1;
            default -> 255;
        };
    }

    /**
     * Picks the icon for a slot: amplifiers 0 to 4 get five different swords, and 5 and above all
     * get netherite.
     */
    private static Material swordForTier(int amplifier) {
        switch (amplifier) {
            case 0 -> { return Material.WOODEN_SWORD; }
            case 1 -> { return Material.STONE_SWORD; }
            case 2 -> { return Material.GOLDEN_SWORD; }
            case 3 -> { return Material.IRON_SWORD; }
            case 4 -> { return Material.DIAMOND_SWORD; }
            default -> { return Material.NETHERITE_SWORD; }
        }
    }

    public static void open(Player player, Kit kit, PotionEffectType effectType) {
        int maxA = maxAmplifier(effectType);
        // There is one slot per amplifier from 0 to maxA, capped at 54, the largest chest. invSize
        // rounds up to whole rows of 9: slowness gives 7+1=8 slots in a 9-slot menu, and the 255
        // default gives min(256,54)=54 slots and a 54-slot menu.
        int actualMax = Math.min(maxA + 1, 54);
        int invSize = ((actualMax - 1) / 9 + 1) * 9;
        Inventory menu = Bukkit.createInventory(null, invSize, title);

        for (int i = 0; i < actualMax; i++) {
            ItemStack item = new ItemStack(swordForTier(i));
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.YELLOW + "Amplifier " + i);
            item.setItemMeta(meta);
            menu.setItem(i, item);
        }

        // The maps are filled after openInventory. If an amplifier menu is already open,
        // openInventory fires its close handler, which would otherwise remove the new entries.
        player.openInventory(menu);
        kitsByPlayer.put(player, kit);
        effectsByPlayer.put(player, effectType);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        Inventory clickedInventory = event.getInventory();
        if (clickedInventory == null || !event.getView().getTitle().equals(title)) return;
        event.setCancelled(true);

        int slot = event.getRawSlot();
        Kit kit = kitsByPlayer.get(player);
        PotionEffectType effectType = effectsByPlayer.get(player);

        if (kit == null || effectType == null) return;

        int maxA = maxAmplifier(effectType);
        // Only slots holding an amplifier item count. For slowness, slot 8 lies in the menu but is
        // empty and is ignored. Slot 3 opens DurationMenu for amplifier 3.
        if (slot >= 0 && slot < Math.min(maxA + 1, 54) && slot < clickedInventory.getSize()) {
            DurationMenu.open(player, kit, effectType, slot);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getView().getTitle().equals(title)) {
            Player player = (Player) event.getPlayer();
            kitsByPlayer.remove(player);
            effectsByPlayer.remove(player);
        }
    }
}
