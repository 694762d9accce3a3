/*
 * Shows a chest menu with one icon per potion effect type and, when one is clicked, hands the
 * chosen type and the kit being edited to AmplifierMenu. openEffectMenu builds the menu and
 * records the kit in the static pendingKits map, keyed by player. The click handler finds the menu
 * by its title, maps the raw slot straight back to an index in PotionEffectType.values(), and
 * reads the kit from that map. Closing any view with this title drops the player's entry, so a
 * click only works while that player's entry is still in the map.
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

public class EffectSelectMenu implements Listener {
    private static final String selectTitle = ChatColor.LIGHT_PURPLE + "Select Effect";
    /**
     * Kit each player is choosing an effect for. openEffectMenu fills it and onInventoryClose
     * empties it, so it holds at most one kit per player.
     */
    private static final Map<Player, Kit> pendingKits = new HashMap<>();

    /**
     * Picks an item to stand for the effect by matching its lower-cased name, and any name without
     * a case falls back to a plain potion. Some materials are used for more than one effect
     * (spider eye, fermented spider eye), so the display name, not the material, tells those icons
     * apart.
     */
    private static ItemStack createEffectIcon(PotionEffectType type) {
        ItemStack icon;
        switch (type.getName().toLowerCase()) {
            case "speed"        -> icon = new ItemStack(Material.SUGAR);
            case "slowness"     -> icon = new ItemStack(Material.SOUL_SAND);
            case "haste"        -> icon = new ItemStack(Material.GOLDEN_PICKAXE);
            case "mining_fatigue" -> icon = new ItemStack(Material.STONE_PICKAXE);
            case "strength"     -> icon = new ItemStack(Material.BLAZE_POWDER);
            case "instant_health" -> icon = new ItemStack(Material.GOLDEN_APPLE);
            case "instant_damage" -> icon = new ItemStack(Material.SPIDER_EYE);
            case "jump_boost"   -> icon = new ItemStack(Material.RABBIT_FOOT);
            case "nausea"       -> icon = new ItemStack(Material.PUFFERFISH);
            case "regeneration" -> icon = new ItemStack(Material.GHAST_TEAR);
            case "resistance"   -> icon = new ItemStack(Material.SHIELD);
            case "fire_resistance" -> icon = new ItemStack(Material.MAGMA_CREAM);
            case "water_breathing" -> icon = new ItemStack(Material.TURTLE_HELMET);
            case "invisibility" -> icon = new ItemStack(Material.GLASS);
            case "blindness"    -> icon = new ItemStack(Material.INK_SAC);
            case "night_vision" -> icon = new ItemStack(Material.ENDER_EYE);
            case "hunger"       -> icon = new ItemStack(Material.ROTTEN_FLESH);
            case "weakness"     -> icon = new ItemStack(Material.FERMENTED_SPIDER_EYE);
            case "poison"       -> icon = new ItemStack(Material.SPIDER_EYE);
            case "wither"       -> icon = new ItemStack(Material.WITHER_SKELETON_SKULL);
            case "health_boost" -> icon = new ItemStack(Material.ENCHANTED_GOLDEN_APPLE);
            case "absorption"   -> icon = new ItemStack(Material.HONEY_BOTTLE);
            case "saturation"   -> icon = new ItemStack(Material.BREAD);
            case "glowing"      -> icon = new ItemStack(Material.GLOWSTONE_DUST);
            case "levitation"   -> icon = new ItemStack(Material.SHULKER_SHELL);
            case "luck"         -> icon = new ItemStack(Material.CARROT);
            case "bad_luck"     -> icon = new ItemStack(Material.FERMENTED_SPIDER_EYE);
            case "slow_falling" -> icon = new ItemStack(Material.FEATHER);
            case "conduit_power" -> icon = new ItemStack(Material.HEART_OF_THE_SEA);
            case "dolphins_grace" -> icon = new ItemStack(Material.PRISMARINE_CRYSTALS);
            case "bad_omen"     -> icon = new ItemStack(Material.IRON_SWORD);
            case "hero_of_the_village" -> icon = new ItemStack(Material.EMERALD);
            case "darkness"     -> icon = new ItemStack(Material.BLACK_DYE);
            case "raid_omen"    -> icon = new ItemStack(Material.CROSSBOW);
            case "trial_omen"   -> icon = new ItemStack(Material.BOOK);
            case "wind_charged" -> icon = new ItemStack(Material.PHANTOM_MEMBRANE);
            case "weaving"      -> icon = new ItemStack(Material.STRING);
            case "oozing"       -> icon = new ItemStack(Material.SLIME_BALL);
            case "infested"     -> icon = new ItemStack(Material.SILVERFISH_SPAWN_EGG);
            default              -> icon = new ItemStack(Material.POTION);
        }

        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + type.getName()); // Display raw name
        icon.setItemMeta(meta);
        return icon;
    }

    public static void openEffectMenu(Player player, Kit kit) {
        PotionEffectType[] types = PotionEffectType.values();
        // Rounds the type count up to whole rows of nine, with at least three rows, so every index
        // of values() has a slot. For example, 40 types give (39 / 9 + 1) * 9 = 45 slots, while 20
        // types give 27.
        int size = Math.max(27, ((types.length - 1) / 9 + 1) * 9);

        Inventory inv = Bukkit.createInventory(null, size, selectTitle);
        for (int i = 0; i < types.length; i++) {
            PotionEffectType type = types[i];
            if (type == null) continue;
            // Slot i holds types[i], and onInventoryClick relies on this one-to-one layout to turn
            // a raw slot back into a type.
            inv.setItem(i, createEffectIcon(type));
        }
        player.openInventory(inv);
        // Recorded after the view opens. Opening a new view closes the current one, and if that
        // was also this menu, its close handler would otherwise remove the fresh entry.
        pendingKits.put(player, kit);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        Inventory clickedInv = event.getInventory();
        if (clickedInv == null || !event.getView().getTitle().equals(selectTitle)) return;

        // Cancelled before any slot check, so no icon can be taken or moved, including on clicks
        // that fall outside the icons.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        PotionEffectType[] types = PotionEffectType.values();

        // The menu size is at least types.length, so every slot below types.length is in the top
        // menu rather than the player's own inventory.
        if (slot < 0 || slot >= types.length) return;

        PotionEffectType selectedEffect = types[slot];
        if (selectedEffect == null) return;

        Kit kit = pendingKits.get(player);
        if (kit == null) return;

        // The kit stays in pendingKits here; only the close handler removes it.
        AmplifierMenu.open(player, kit, selectedEffect);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getView().getTitle().equals(selectTitle)) {
            pendingKits.remove(event.getPlayer());
        }
    }
}
