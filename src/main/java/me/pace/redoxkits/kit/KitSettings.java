/*
 * Holds one kit's on/off options, its give message and the potion effects to apply on give, and
 * reads and writes them as a flat YAML file. loadKitSettings builds an instance from a file, and
 * saveKitSettings writes the same keys to KitSettings/<kitId>.yml, so saving and then loading that
 * file restores the same flags and message. Potion effects are stored as strings of type name,
 * amplifier and duration separated by colons. Callers change values through the setters and effect
 * methods, then call saveKitSettings to write them out.
 */
package me.pace.redoxkits.kit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.pace.redoxkits.RedoxKits;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Per-kit options stored in KitSettings/<kit id>.yml. Every flag defaults to false and the give
 * message to an empty string, both here and when a key is missing from the file.
 */
public class KitSettings {
    /**
     * Fixed at construction. It becomes the file name in saveKitSettings and, on load, is taken
     * from the file name.
     */
    private final String kitId;
    private boolean arenaBlockBreaking;
    private boolean disabledNaturalRegeneration;
    private boolean infiniteHungerBar;
    private boolean disabledCrafting;
    private boolean healOnGive;
    private boolean clearPotionEffectsOnGive;
    private boolean feedOnGive;
    private boolean sendMessageOnGive;
    private boolean rekit;
    private String giveMessage;
    private boolean arenaBlockPlacing;
    private boolean damageBoost33Percent;
    private boolean inventoryOnKillEnabled;
    private boolean hungerLossDisabled;

    /**
     * The same list object is returned by getEffectsOnGive and replaced by setEffectsOnGive, so
     * changes made through either show up in the next save.
     */
    private List<PotionEffect> effectsOnGive = new ArrayList<>();

    public KitSettings(String kitId) {
        this.kitId = kitId;
        // Set defaults
        this.arenaBlockBreaking = false;
        this.disabledNaturalRegeneration = false;
        this.infiniteHungerBar = false;
        this.disabledCrafting = false;
        this.healOnGive = false;

        this.clearPotionEffectsOnGive = false;
        this.feedOnGive = false;
        this.sendMessageOnGive = false;
        this.rekit = false;
        this.giveMessage = "";
        this.arenaBlockPlacing = false;
        this.damageBoost33Percent = false;
        this.inventoryOnKillEnabled = false;
        this.hungerLossDisabled = false;
    }

    /**
     * A missing or unreadable file gives an empty configuration, so every value falls back to its
     * default. The kit id comes from the file name, e.g. "<id>.yml" gives "<id>".
     */
    public static KitSettings loadKitSettings(File kitSettingsFile) {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(kitSettingsFile);
        // Every ".yml" in the name is removed, e.g. "pvp.yml" gives "pvp".
        String kitId = kitSettingsFile.getName().replace(".yml", "");
        KitSettings kitSettings = new KitSettings(kitId);

        kitSettings.arenaBlockBreaking = config.getBoolean("arenaBlockBreaking", false);
        kitSettings.disabledNaturalRegeneration = config.getBoolean("disabledNaturalRegeneration", false);
        kitSettings.infiniteHungerBar = config.getBoolean("infiniteHungerBar", false);
        kitSettings.disabledCrafting = config.getBoolean("disabledCrafting", false);
        kitSettings.healOnGive = config.getBoolean("healOnGive", false);

        kitSettings.clearPotionEffectsOnGive = config.getBoolean("clearPotionEffectsOnGive", false);
        kitSettings.feedOnGive = config.getBoolean("feedOnGive", false);
        kitSettings.sendMessageOnGive = config.getBoolean("sendMessageOnGive", false);
        kitSettings.rekit = config.getBoolean("rekit", false);
        kitSettings.giveMessage = config.getString("giveMessage", "");
        kitSettings.arenaBlockPlacing = config.getBoolean("arenaBlockPlacing", false);
        kitSettings.damageBoost33Percent = config.getBoolean("damageBoost33Percent", false);
        kitSettings.inventoryOnKillEnabled = config.getBoolean("inventoryOnKillEnabled", false);
        kitSettings.hungerLossDisabled = config.getBoolean("hungerLossDisabled", false);

        // Effects on give – expect list of strings in format "EFFECT:amp:duration"
        List<String> effectStrings = config.getStringList("effectsOnGive");
        int loaded = 0;
        for (String s : effectStrings) {
            Bukkit.getLogger().info("[RedoxKits] KitSettings loader: found effect string: " + s);
            // Surrounding spaces are trimmed below, so " SPEED : 1 : 200 " parses the same as
            // "SPEED:1:200".
            String[] parts = s.split(":");
            // An entry with fewer than three parts is skipped with a warning, and any parts after
            // the third are ignored.
            if (parts.length >= 3) {
                PotionEffectType type = PotionEffectType.getByName(parts[0].trim().toLowerCase());
                // Both numbers are parsed before the type check. A non-numeric value throws
                // NumberFormatException, which is not caught here, so the whole load fails.
                int amp = Integer.parseInt(parts[1].trim());
                int dur = Integer.parseInt(parts[2].trim());
                if (type != null) {
                    // PotionEffect takes the duration before the amplifier, the reverse of the
                    // string order. For example, "SPEED:1:200" gives a duration of 200 ticks and
                    // an amplifier of 1.
                    kitSettings.effectsOnGive.add(new PotionEffect(type, dur, amp));
                    Bukkit.getLogger().info("[RedoxKits] KitSettings loader: loaded effect " + type.getName() + " amp=" + amp + " dur=" + dur);
                    loaded++;
                } else {
                    Bukkit.getLogger().warning("[RedoxKits] KitSettings loader: unknown effect type: " + parts[0]);
                }
            } else {
                Bukkit.getLogger().warning("[RedoxKits] KitSettings loader: invalid effect string: " + s);
            }
        }
        // Counts only the effects that were added. Skipped entries are not included.
        Bukkit.getLogger().info("[RedoxKits] KitSettings loader: total effects loaded: " + loaded);

        return kitSettings;
    }

    /**
     * Writes to KitSettings/<kitId>.yml, creating the folder if needed. Returns false when the
     * name leads outside that folder or the write fails.
     */
    public boolean saveKitSettings() {
        // The folder is created before the path check, so it exists even when the check fails.
        File settingsFile = new File(RedoxKits.getInstance().getDataFolder(), "KitSettings");
        if (!settingsFile.exists()) {
            settingsFile.mkdirs();
        }

        File kitSettingsFile = new File(settingsFile, kitId + ".yml");
        try {
            // Works like resolveKitFile in KitManager. A kitId such as "../x" resolves outside
            // KitSettings and returns false without writing anything.
            if (!kitSettingsFile.getCanonicalFile().toPath().startsWith(settingsFile.getCanonicalFile().toPath())) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // A new configuration is built rather than loading the old file, so any keys not listed
        // here are dropped from the file on save.
        YamlConfiguration config = new YamlConfiguration();

        config.set("arenaBlockBreaking", this.arenaBlockBreaking);
        config.set("disabledNaturalRegeneration", this.disabledNaturalRegeneration);
        config.set("infiniteHungerBar", this.infiniteHungerBar);
        config.set("disabledCrafting", this.disabledCrafting);
        config.set("healOnGive", this.healOnGive);

        config.set("clearPotionEffectsOnGive", this.clearPotionEffectsOnGive);
        config.set("feedOnGive", this.feedOnGive);
        config.set("sendMessageOnGive", this.sendMessageOnGive);
        config.set("rekit", this.rekit);
        config.set("giveMessage", this.giveMessage);
        config.set("arenaBlockPlacing", this.arenaBlockPlacing);
        config.set("damageBoost33Percent", this.damageBoost33Percent);
        config.set("inventoryOnKillEnabled", this.inventoryOnKillEnabled);
        config.set("hungerLossDisabled", this.hungerLossDisabled);

        // Persist effectsOnGive as plain list of strings
        List<String> effects = new ArrayList<>();
        for (PotionEffect pe : effectsOnGive) {
            // Produces the "type:amplifier:duration" order that loadKitSettings splits, with the
            // duration in ticks as held by PotionEffect.
            effects.add(pe.getType().getName() + ":" + pe.getAmplifier() + ":" + pe.getDuration());
        }
        config.set("effectsOnGive", effects);

        try {
            // An I/O failure is printed and reported as false, and the values in memory are
            // unchanged.
            config.save(kitSettingsFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Getters

    public boolean getArenaBlockBreaking() {
        return arenaBlockBreaking;
    }

    public boolean getDisabledNaturalRegeneration() {
        return disabledNaturalRegeneration;
    }
    public boolean getInfiniteHungerBar() {
        return infiniteHungerBar;
    }

    public boolean getDisabledCrafting() {
        return disabledCrafting;
    }


    public boolean getHealOnGive() {
        return healOnGive;
    }

    public boolean getClearPotionEffectsOnGive() {
        return clearPotionEffectsOnGive;
    }

    public boolean getFeedOnGive() {
        return feedOnGive;
    }

    public boolean getSendMessageOnGive() {
        return sendMessageOnGive;
    }

    public boolean getRekit() {
        return rekit;
    }

    public String getGiveMessage() {
        return giveMessage;
    }

    public boolean getArenaBlockPlacing() {
        return arenaBlockPlacing;
    }

    public boolean getDamageBoost33Percent() {
        return damageBoost33Percent;
    }

    public boolean getInventoryOnKillEnabled() {
        return inventoryOnKillEnabled;
    }

    public boolean getHungerLossDisabled() {
        return hungerLossDisabled;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PotionEffect> getEffectsOnGive() {
        return effectsOnGive;
    }

    /**
     * The list is stored as given. It must be non-null and modifiable, because addEffect,
     * removeEffectsOfType and saveKitSettings use it directly.
     */
    public void setEffectsOnGive(List<PotionEffect> effects) {
        this.effectsOnGive = effects;
    }

    public void addEffect(PotionEffect effect) {
        // A second effect of the same type is added alongside the first, and both are written on
        // save.
        this.effectsOnGive.add(effect);
    }

    public void removeEffectsOfType(PotionEffectType type) {
        // Removes every entry whose type equals the given one, not just the first.
        this.effectsOnGive.removeIf(e -> e.getType().equals(type));
    }

    // Setters

    public void setArenaBlockBreaking(boolean arenaBlockBreaking) {
        this.arenaBlockBreaking = arenaBlockBreaking;
    }

    public void setDisabledNaturalRegeneration(boolean noNaturalRegen) {
        this.disabledNaturalRegeneration = noNaturalRegen;
    }

    public void setInfiniteHungerBar(boolean noHunger) {
        this.infiniteHungerBar = noHunger;
    }

    public void setDisabledCrafting(boolean val) {
        this.disabledCrafting = val;
    }

    public void setHealOnGive(boolean healOnGive) {
        this.healOnGive = healOnGive;
    }

    public void setClearPotionEffectsOnGive(boolean clearPotionEffects) {
        this.clearPotionEffectsOnGive = clearPotionEffects;
    }

    public void setFeedOnGive(boolean feedOnGive) {
        this.feedOnGive = feedOnGive;
    }

    public void setSendMessageOnGive(boolean sendMessageOnGive) {
        this.sendMessageOnGive = sendMessageOnGive;
    }

    public void setRekit(boolean rekit) {
        this.rekit = rekit;
    }

    public void setGiveMessage(String giveMessage) {
        // A null message is not stored in the file, because setting a null value removes the key,
        // so the next load gives the empty default.
        this.giveMessage = giveMessage;
    }

    public void setArenaBlockPlacing(boolean arenaBlockPlacing) {
        this.arenaBlockPlacing = arenaBlockPlacing;
    }

    public void setDamageBoost33Percent(boolean damageBoost33Percent) {
        this.damageBoost33Percent = damageBoost33Percent;
    }

    public void setInventoryOnKillEnabled(boolean inventoryOnKillEnabled) {
        this.inventoryOnKillEnabled = inventoryOnKillEnabled;
    }

    public void setHungerLossDisabled(boolean hungerLossDisabled) {
        this.hungerLossDisabled = hungerLossDisabled;
    }
}
