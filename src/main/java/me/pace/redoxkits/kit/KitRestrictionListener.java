/*
 * Enforces per-kit gameplay rules by listening to Bukkit events. Each handler looks up the
 * player's selected kit through the plugin's kit manager and acts only when a kit is selected and
 * the matching KitSettings flag calls for it. It then cancels block breaks, block places,
 * crafting, food changes or satiated regeneration, or scales melee damage. Players with no
 * selected kit pass through untouched. The listener must be registered with the plugin manager for
 * any handler to run.
 */
package me.pace.redoxkits.kit;

import me.pace.redoxkits.RedoxKits;
import me.pace.redoxkits.MessageManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.CraftItemEvent;

public class KitRestrictionListener implements Listener {

    private final RedoxKits plugin;

    public KitRestrictionListener(RedoxKits plugin) {
        this.plugin = plugin;
    }


    // Kit the player currently has, or null if none
    private Kit getKit(Player player) {
        // Every event calls this afresh, so a kit change takes effect on the very next event.
        return plugin.getKitManager().getSelectedKit(player);
    }


    // Enforces the kit's block breaking and placing rules
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Kit kit = getKit(player);
        // Breaking stays allowed for players without a kit; only a kit whose arena flag is off
        // stops it, and the denial message is sent on each cancelled break.
        if (kit != null && !kit.getSettings().getArenaBlockBreaking()) {
            event.setCancelled(true);
            player.sendMessage(MessageManager.getMessage("block_break_denied"));
        }
    }
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Kit kit = getKit(player);
        if (kit != null && !kit.getSettings().getArenaBlockPlacing()) {
            event.setCancelled(true);
            player.sendMessage(MessageManager.getMessage("block_place_denied"));
        }
    }

    // Handles natural regeneration
    @EventHandler
    public void onNaturalRegen(EntityRegainHealthEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        // Only SATIATED regeneration, the kind driven by a full food bar, is checked; healing from
        // potions or other reasons still goes through.
        if (event.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
            Kit kit = getKit(player);
            if (kit != null && kit.getSettings().getDisabledNaturalRegeneration()) {
                event.setCancelled(true);
            }
        }
    }
    // Checks for disabled crafting
    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        // getWhoClicked returns a HumanEntity, so the cast is guarded and non-player crafters are
        // ignored.
        if (event.getWhoClicked() instanceof Player) {
            Player player = (Player) event.getWhoClicked();
            Kit kit = getKit(player);
            if (kit != null && kit.getSettings().getDisabledCrafting()) {
                event.setCancelled(true);
                player.sendMessage(MessageManager.getMessage("craft_denied"));
            }
        }
    }





    // Damage boost for melee attacks by players
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getDamager();
        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }
        // Only apply 33% boost if cause is ENTITY_ATTACK or ENTITY_SWEEP_ATTACK
        EntityDamageEvent.DamageCause cause = event.getCause();
        // Direct and sweep melee hits are the only causes scaled; any other cause returns early.
        if (cause != EntityDamageEvent.DamageCause.ENTITY_ATTACK
                && cause != EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK) {
            return;
        }
        Kit kit = getKit(player);
        if (kit != null && kit.getSettings().getDamageBoost33Percent()) {
            double baseDamage = event.getDamage();
            // Example: a 6.0 hit becomes 6.0 × 1.33 = 7.98.
            event.setDamage(baseDamage * 1.33);
        }
    }

    // Check Hunger Loss Disabled
    @EventHandler
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        Kit kit = getKit(player);
        // Cancelling stops every food level change for the player, so eating can't raise it either
        // while the flag is on.
        if (kit != null && kit.getSettings().getHungerLossDisabled()) {
            event.setCancelled(true);
        }
    }







}
