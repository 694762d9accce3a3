/*
 * Applies a kit's settings to a player and can reset a player to survival. applyKitSettings reads
 * the kit's KitSettings and works in a fixed order. It tops up hunger, schedules feed and heal
 * console commands for the next tick, strips current potion effects, grants the kit's effects
 * through console "effect give" commands and then sends the give message. When the class loads,
 * the static block looks up the TAB plugin and, through reflection, its API object, leaving tabApi
 * null on any failure.
 */
package me.pace.redoxkits.kit;

import java.util.HashMap;
import java.util.Map;

import me.pace.redoxkits.MessageManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

public class KitApplier {
    private static final Map<Player, BukkitRunnable> activeTasks = new HashMap<>();
    // TAB integration
    private static boolean tabEnabled;
    private static Object tabApi;


    // Initialize in static block
    static {
        // Runs once, when the class is first loaded, so TAB's state is read only at that moment
        // and enabling TAB later doesn't change tabEnabled.
        Plugin tabPlugin = Bukkit.getPluginManager().getPlugin("TAB");
        tabEnabled = tabPlugin != null && tabPlugin.isEnabled();
        if (tabEnabled) {
            try {
                // getAPI is called by reflection, so there is no compile-time link to TAB; any
                // exception, including a missing method, falls back to a null API.
                tabApi = tabPlugin.getClass().getMethod("getAPI").invoke(tabPlugin);
            } catch (Exception e) {
                tabApi = null;
            }
        } else {
            tabApi = null;
        }
    }

    // Helper: convert Bukkit effect type name to Minecraft command effect name
    private static String toCommandEffectName(PotionEffect effect) {
        // bad_luck and the legacy Bukkit names get a different command name. Every other case
        // returns its own lower-cased input.
        String effectName = effect.getType().getName().toLowerCase();
        // Example: a type whose name lower-cases to "slow" returns "slowness", while "speed"
        // matches no case and comes back unchanged through default.
        switch (effectName) {
            case "bad_luck": return "unluck";
            case "slow": return "slowness";
            case "fast_digging": return "haste";
            case "slow_digging": return "mining_fatigue";
            case "increase_damage": return "strength";
            case "heal": return "instant_health";
            case "harm": return "instant_damage";
            case "jump": return "jump_boost";
            case "confusion": return "nausea";
            case "damage_resistance": return "resistance";
            case "jump_boost": return "jump_boost";
            case "conduit_power": return "conduit_power";
            case "dolphins_grace": return "dolphins_grace";
            case "hero_of_the_village": return "hero_of_the_village";
            case "mining_fatigue": return "mining_fatigue";
            case "slow_falling": return "slow_falling";
            case "levitation": return "levitation";
            case "bad_omen": return "bad_omen";
            case "raid_omen": return "raid_omen";
            case "trial_omen": return "trial_omen";
            case "wind_charged": return "wind_charged";
            case "weaving": return "weaving";
            case "oozing": return "oozing";
            case "infested": return "infested";
            // Other effects use the same name as Bukkit
            default: return effectName;
        }
    }

    // Apply kit settings
    public static void applyKitSettings(Player player, Kit kit) {
        Bukkit.getLogger().info("[RedoxKits] applyKitSettings called for " + player.getName() + ", kit=" + (kit != null ? kit.getKitName() : "null"));
        KitSettings settings = kit.getSettings();
        Bukkit.getLogger().info("[RedoxKits] effectsOnGive size: " + settings.getEffectsOnGive().size());
        
        // Infinite hunger bar
        if (settings.getInfiniteHungerBar()) {
            // Fills food and saturation to 20 once at give time; nothing here keeps them there
            // afterwards.
            player.setFoodLevel(20);
            player.setSaturation(20f);
        }
        
        // Feed/heal on give
        if (settings.getFeedOnGive()) {
            // Run feed command one tick later
            Bukkit.getScheduler().runTaskLater(me.pace.redoxkits.RedoxKits.getInstance(), () -> {
                // The lambda keeps the Player and reads its name only when the task runs one tick
                // later, after this method has returned.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "feed " + player.getName());
            }, 1L); // 1 tick delay
        }
        if (settings.getHealOnGive()) {
            // Run heal command one tick later
            Bukkit.getScheduler().runTaskLater(me.pace.redoxkits.RedoxKits.getInstance(), () -> {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "heal " + player.getName());
            }, 1L); // 1 tick delay
        }
        
        // Clear effects on give
        if (settings.getClearPotionEffectsOnGive()) {
            // Clearing has to come before the loop below, or the kit's own effects would be
            // stripped right after being granted.
            player.getActivePotionEffects().forEach(effect -> 
                player.removePotionEffect(effect.getType()));
        }
        
        // Add effects from kit using console commands
        for (PotionEffect effect : settings.getEffectsOnGive()) {
            String effectName = toCommandEffectName(effect);
            // Integer.MAX_VALUE becomes 1000000 seconds
            int durationSeconds = (effect.getDuration() == Integer.MAX_VALUE) ? 1000000 : effect.getDuration() / 20; // Convert ticks to seconds
            int amplifier = effect.getAmplifier();
            Bukkit.getLogger().info("[RedoxKits] Giving effect: " + effectName + " to " + player.getName() + " duration=" + durationSeconds + " amplifier=" + amplifier);
            try {
                // Builds a command such as "effect give <name> slowness 30 1 true". The amplifier
                // is passed as stored, and the trailing true is the command's hide-particles flag;
                // the returned boolean is only logged.
                boolean result = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), 
                    "effect give " + player.getName() + " " + effectName + " " + durationSeconds + " " + amplifier + " true");
                Bukkit.getLogger().info("[RedoxKits] Command result: " + result);
            } catch (Exception e) {
                // A failure on one effect is logged, and the loop goes on with the next effect.
                Bukkit.getLogger().severe("[RedoxKits] Error giving effect: " + effectName + " to " + player.getName() + ": " + e.getMessage());
            }
        }
        // Send message on give
        if (settings.getSendMessageOnGive()) {
            String msg = settings.getGiveMessage();
            // A null or empty message is skipped even when sending is turned on.
            if (msg != null && !msg.isEmpty()) {
                player.sendMessage(MessageManager.getRawMessage(msg));
            }
        }
    }

    // Reset a player to survival mode with full hunger/saturation and no kit
    public static void resetToSurvival(Player player) {
        // Food and saturation are filled before the mode switch, then null is passed to applyKit
        // as the kit.
        player.setFoodLevel(20);
        player.setSaturation(20f);
        player.setGameMode(org.bukkit.GameMode.SURVIVAL);
        // Apply no kit
        me.pace.redoxkits.RedoxKits.getInstance().getKitManager().applyKit(player, null);
    }
}
