/*
 * Keeps a cache of kits keyed by name, backed by YAML files in the plugin's Kits folder, along
 * with per-player state for kit creation, kit selection and live kit editing. The constructor
 * fills the cache through loadKits, and getKit falls back to disk on a cache miss. Paths built
 * from caller-supplied kit names go through resolveKitFile, so they stay inside their folder.
 * Personal kits live under Kits/<player uuid>/ and take the base kit's settings when loaded. An
 * editing session starts with activateKit and ends only after InventoryCloseListener saves the
 * personal kit on close.
 */
package me.pace.redoxkits.kit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.pace.redoxkits.MessageManager;
import me.pace.redoxkits.RedoxKits;
import me.pace.redoxkits.gui.KitEditor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("ALL")
public class KitManager {
    private final RedoxKits plugin;
    /**
     * Cache keyed by kit name. loadKits and registerKit key by kit.getName(), while getKit stores
     * disk loads under the name it was asked for.
     */
    private final Map<String, Kit> kits;
    /**
     * Holds at most one session per player, because startKitCreation refuses a second one until
     * endKitCreation removes the first.
     */
    private final Map<Player, KitCreationSession> creationSessions;
    /**
     * An entry here is what isUsingKit tests. It is removed, together with activeSettings, only
     * after a successful save when the editor inventory closes.
     */
    private final Map<Player, Kit> activePlayerKits;
    /**
     * Values are never null when set through activateKit, which substitutes KitOptions.defaults().
     */
    private final Map<Player, KitOptions> activeSettings;
    /**
     * Static, so it is shared by every KitManager instance. The close listener ignores any
     * inventory that is not the one recorded here for the closing player.
     */
    private static final Map<Player, Inventory> openKitInventories = new HashMap<>();
    
    public KitManager(RedoxKits plugin) {
        this.plugin = plugin;
        this.kits = new HashMap<>();
        this.creationSessions = new HashMap<>();
        this.activePlayerKits = new HashMap<>();
        this.activeSettings = new HashMap<>();
        // Runs in the constructor, so the cache already holds every valid file before the first
        // lookup.
        loadKits();
    }
    
    private void loadKits() {
        // A missing folder is created and the method returns with an empty cache, since a new
        // folder holds nothing to load.
        File dir = new File(plugin.getDataFolder(), "Kits");
        if (!dir.exists()) {
            dir.mkdirs();
            plugin.getLogger().info("Created Kits directory: " + dir.getAbsolutePath());
            return;
        }
        
        // Only the name suffix is checked. listFiles returns null when the path cannot be listed
        // as a directory.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files == null) {
            plugin.getLogger().warning("No kit files found in: " + dir.getAbsolutePath());
            return;
        }
        
        plugin.getLogger().info("Found " + files.length + " kit files to load");
        
        int loadedKits = 0;
        int failedKits = 0;
        for (File file : files) {
            plugin.getLogger().info("Attempting to load kit: " + file.getName());
            // The try wraps each file separately, so one failing file is counted as failed and
            // loading continues with the next one.
            try {
                // This structural check runs before Kit.load, so files without the name or
                // contents keys never reach the loader.
                if (isCorruptedKitFile(file)) {
                    plugin.getLogger().warning("Skipping corrupted kit file: " + file.getName());
                    failedKits++;
                    continue;
                }
                
                plugin.getLogger().info("Loading kit from file: " + file.getAbsolutePath());
                Kit kit = Kit.load(file);
                if (kit != null) {
                    // When two files hold the same kit name, the file listed later replaces the
                    // earlier entry, and listFiles gives no fixed order.
                    kits.put(kit.getName(), kit);
                    loadedKits++;
                    plugin.getLogger().info("Successfully loaded kit: " + kit.getName() + " (ID: " + kit.getKitId() + ")");
                } else {
                    failedKits++;
                    plugin.getLogger().warning("Failed to load kit: " + file.getName() + " - Kit.load() returned null");
                }
            } catch (Exception e) {
                failedKits++;
                plugin.getLogger().severe("Error loading kit " + file.getName() + ": " + e.getMessage());
                e.printStackTrace();
                
                // This only adds a hint to the log. The failure has already been counted above.
                if (e.getMessage() != null && e.getMessage().contains("Newer version")) {
                    plugin.getLogger().warning("Kit " + file.getName() + " appears to be corrupted due to version incompatibility.");
                    plugin.getLogger().warning("Consider using /redoxkits clear-corrupted-kits to remove corrupted data.");
                }
            }
        }
        
        plugin.getLogger().info("Kit loading complete: " + loadedKits + " kits loaded, " + failedKits + " failed");
        plugin.getLogger().info("Kits in memory: " + kits.keySet());
        
        if (failedKits > 0) {
            plugin.getLogger().warning("Some kits failed to load. This may be due to version incompatibilities.");
            plugin.getLogger().warning("Use /redoxkits clear-corrupted-kits to remove corrupted kit data.");
        }
    }
    
    /**
     * Checks if a kit file appears to be corrupted
     * @param file The kit file to check
     * @return true if the file appears to be corrupted
     */
    private boolean isCorruptedKitFile(File file) {
        try {
            Yaml yaml = new Yaml();
            Map<String, Object> data;
            try (FileInputStream fis = new FileInputStream(file)) {
                // A top-level YAML value that is not a mapping, such as a list, fails the cast to
                // Map on this assignment and is caught below as corrupted.
                data = yaml.load(fis);
            }
            
            // SnakeYAML returns null for an empty document.
            if (data == null) {
                return true; // File is empty or invalid
            }
            
            // Check for essential fields
            if (!data.containsKey("name")) {
                return true; // Missing name field
            }
            
            if (!data.containsKey("contents")) {
                return true; // Missing contents field
            }
            
            // Check if contents field is properly structured
            Object contents = data.get("contents");
            // Only the top-level shape is checked. For example, "contents: {}" is a map and counts
            // as corrupted, but the entries of a list are not inspected.
            if (!(contents instanceof List)) {
                return true; // Contents is not a list
            }
            
            return false;
            
        } catch (Exception e) {
            // Unparseable YAML counts as corrupted
            return true;
        }
    }
    
    /**
     * Removes corrupted kit files that can't be loaded due to version compatibility issues
     * @return Number of corrupted kit files removed
     */
    public int clearCorruptedKits() {
        File dir = new File(plugin.getDataFolder(), "Kits");
        if (!dir.exists()) {
            return 0;
        }
        
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files == null) {
            return 0;
        }
        
        int removedCount = 0;
        // Deletes the files that loadKits skips as corrupted.
        for (File file : files) {
            // Uses the same check as loadKits, so exactly the files that loading would skip are
            // deleted.
            if (isCorruptedKitFile(file)) {
                try {
                    // Also delete the corresponding settings file
                    String kitName = file.getName().replace(".yml", "");
                    // The settings file is found by the kit file's base name, e.g. "pvp.yml" gives
                    // KitSettings/pvp.yml.
                    File settingsFile = new File(plugin.getDataFolder(), "KitSettings/" + kitName + ".yml");
                    if (settingsFile.exists()) {
                        settingsFile.delete();
                    }
                    
                    file.delete();
                    removedCount++;
                    plugin.getLogger().info("Cleared corrupted kit: " + file.getName());
                } catch (Exception deleteException) {
                    plugin.getLogger().severe("Failed to delete corrupted kit " + file.getName() + ": " + deleteException.getMessage());
                }
            }
        }
        
        // The cache is cleared and refilled only when something was removed. Kits added with
        // registerKit or cacheKit that have no file on disk are dropped by this reload.
        if (removedCount > 0) {
            plugin.getLogger().info("Cleared " + removedCount + " corrupted kits due to version incompatibilities");
            // Reload kits after clearing
            kits.clear();
            loadKits();
        }
        
        return removedCount;
    }
    
    public void startKitCreation(Player player, String kitName) {
        // The existing session is kept and the new name is ignored.
        if (creationSessions.containsKey(player)) {
            player.sendMessage(MessageManager.getMessage("kit_creation_active"));
            return;
        }
        
        KitCreationSession session = new KitCreationSession(player, kitName);
        // The session is stored before start() runs, so getCreationSession already returns it
        // during start.
        creationSessions.put(player, session);
        session.start();
    }
    
    public void endKitCreation(Player player) {
        creationSessions.remove(player);
    }
    
    public KitCreationSession getCreationSession(Player player) {
        return creationSessions.get(player);
    }
    
    /**
     * Does nothing when the player has no creation session; the same holds for
     * captureCreationInventory.
     */
    public void setCreationName(Player player, String name) {
        KitCreationSession session = getCreationSession(player);
        if (session != null) {
            session.setName(name);
        }
    }
    
    public void captureCreationInventory(Player player) {
        KitCreationSession session = getCreationSession(player);
        if (session != null) {
            session.captureInventory(player.getInventory());
        }
    }
    
    /**
     * Replaces any cached kit with the same name. cacheKit does the same.
     */
    public void registerKit(Kit kit) {
        kits.put(kit.getName(), kit);
    }

    public void cacheKit(Kit kit) {
        kits.put(kit.getName(), kit);
    }
    
    /**
     * The file is deleted only when the name was cached, so a kit that exists only on disk is left
     * in place. The KitSettings file is not touched.
     */
    public void deleteKit(String name) {
        Kit kit = kits.remove(name);
        if (kit != null) {
            // A name that leads outside Kits resolves to null, so the cache entry is removed but
            // no file is deleted.
            File file = resolveKitFile(new File(plugin.getDataFolder(), "Kits"), name);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
    
    public Kit getKit(String name) {
        Kit cached = kits.get(name);
        if (cached != null) {
            return cached;
        }
        
        // Fallback: load from disk when the kit is not cached
        File kitFile = resolveKitFile(new File(plugin.getDataFolder(), "Kits"), name);
        if (kitFile != null && kitFile.exists()) {
            Bukkit.getLogger().info("[RedoxKits] getKit: loading kit from disk for " + name);
            Kit loaded = Kit.load(kitFile);
            if (loaded != null) {
                // Only successful loads are cached, so a file that fails to load is read again on
                // the next call.
                kits.put(name, loaded); // cache for future use
            }
            return loaded;
        }
        Bukkit.getLogger().info("[RedoxKits] getKit: kit file not found for " + name);
        return null;
    }
    
    /**
     * Returns a new list, so callers can change it without touching the cache. getKitNames does
     * the same.
     */
    public List<Kit> getKits() {
        return new ArrayList<>(kits.values());
    }
    
    public List<String> getKitNames() {
        return new ArrayList<>(kits.keySet());
    }
    
    public boolean removeKitIfPresent(String name) {
        // Checks only the cache, so a kit that exists only on disk returns false and is not
        // deleted.
        if (kits.get(name) != null) {
            deleteKit(name);
            return true;
        }
        return false;
    }
    
    /** Applies a kit to a player and remembers it as the player's selected kit */
    public boolean selectKit(Player player, String name) {
        // Goes through getKit, so a kit that is not cached is loaded from disk and cached first.
        Kit base = getKit(name);
        if (base == null) return false;
        base.applyToPlayer(player);
        // Selections are keyed by UUID, while the creation and editing maps are keyed by the
        // Player object.
        selectedKits.put(player.getUniqueId(), base);
        return true;
    }

    /** Applies a kit and selects it as selectKit does. Null forgets the player's selected kit. */
    public void applyKit(Player player, Kit kit) {
        if (kit == null) {
            selectedKits.remove(player.getUniqueId());
            return;
        }
        kit.applyToPlayer(player);
        selectedKits.put(player.getUniqueId(), kit);
    }

    /** Remembers a player's selected kit without giving it */
    public void setSelectedKit(Player player, Kit kit) {
        // Unlike selectKit and applyKit, this does not give the kit to the player.
        selectedKits.put(player.getUniqueId(), kit);
    }

    public Kit getSelectedKit(Player player) {
        return selectedKits.get(player.getUniqueId());
    }
    
    /**
     * Saves the player's current inventory as a base kit file. An existing file's kitId is kept so
     * re-saving doesn't change it; otherwise a new random UUID is used. Returns false for names
     * leading outside Kits. The kit is cached once its file is saved.
     */
    public boolean saveKitFromInventory(Player player, String kitName) {
        // Preserve existing kitId if the kit file already exists
        String existingId = null;
        File file = resolveKitFile(new File(plugin.getDataFolder(), "Kits"), kitName);
        // An unsafe name returns false before anything is read or written.
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // The existing file is read only for its kitId. If it cannot be loaded, a fresh UUID
            // is used instead.
            Kit existing = Kit.load(file);
            if (existing != null) {
                existingId = existing.getKitId();
            }
        }
        if (existingId == null) {
            existingId = UUID.randomUUID().toString();
        }

        Kit kit = new Kit(kitName, existingId,
                player.getInventory().getContents(),
                player.getInventory().getArmorContents(),
                player.getInventory().getItemInOffHand());
        
        // The cache is updated only after the save succeeds, so a failed save leaves the cached
        // kit unchanged.
        boolean saved = saveKit(kit);
        if (saved) {
            cacheKit(kit);
        }
        return saved;
    }
    
    private boolean saveKit(Kit kit) {
        // Save to file
        return kit.save();
    }

    /** Resolves a kit file inside the given folder, or null if the name leads outside of it */
    private File resolveKitFile(File dir, String name) {
        // For example, the name "../config" points to Kits/../config.yml, whose canonical path
        // lies in the data folder outside Kits, so null is returned.
        File file = new File(dir, name + ".yml");
        try {
            // Path.startsWith compares whole path elements, so a sibling folder such as "Kits2" is
            // not treated as inside "Kits".
            if (file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
                return file;
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Could not resolve kit file for " + name + ": " + e.getMessage());
        }
        return null;
    }

    public boolean kitExists(String name) {
        // Goes through getKit, so checking a name that is on disk but not cached also loads it
        // into the cache.
        return getKit(name) != null;
    }

    public void createKit(String name, ItemStack[] contents) {
        // An unsafe name returns silently, with nothing cached or saved.
        if (resolveKitFile(new File(plugin.getDataFolder(), "Kits"), name) == null) {
            return;
        }
        // The armor array has four empty slots and there is no offhand item.
        Kit kit = new Kit(name, UUID.randomUUID().toString(), contents, new ItemStack[4], null);

        // The kit is cached before saving and stays cached whatever saveKit returns.
        kits.put(name, kit);
        saveKit(kit);
    }

    /** Kit last selected by each player */
    private final Map<UUID, Kit> selectedKits = new HashMap<>();

    // --------------------------------------------------
    // Live kit-editing session helpers
    // --------------------------------------------------

    public void updateKitForUuid(UUID uuid, Kit kit) {
    }

    public boolean isUsingKit(Player player) {
        return activePlayerKits.containsKey(player);
    }

    public Kit getActiveKit(Player player) {
        return activePlayerKits.get(player);
    }

    public KitOptions getActiveSettings(Player player) {
        return activeSettings.get(player);
    }

    /**
     * Returns the number of kit editing sessions currently active.
     */
    public int activeKitCount() {
        // Counts editing sessions, meaning entries in activePlayerKits, not kits in the cache.
        return activePlayerKits.size();
    }

    /**
     * Activate kit editing session for a player.
     */
    public void activateKit(Player player, Kit kit, KitOptions cfg) {
        // Replaces any session the player already has. Both maps are filled before the editor
        // opens, so isUsingKit is already true at that point.
        activePlayerKits.put(player, kit);
        activeSettings.put(player, cfg != null ? cfg : KitOptions.defaults());
        // Open the editor inventory for the player
        KitEditor.open(player);
    }

    /**
     * Loads a player's custom kit for a given base kit from their personal kit directory.
     * If not found, loads the base kit for reference.
     * The base kit's settings are merged in as the source of truth.
     */
    public Kit loadPlayerKit(Player player, String kitName) {
        Bukkit.getLogger().info("[RedoxKits] loadPlayerKit called for player=" + player.getName() + ", kit=" + kitName);
        // First, load the base kit so we have its settings as the source of truth
        File baseKitFile = resolveKitFile(new File(plugin.getDataFolder(), "Kits"), kitName);
        // The base kit is read from disk rather than the cache, and it must load. If it does not,
        // null is returned even when a personal kit exists.
        Kit baseKit = baseKitFile != null && baseKitFile.exists() ? Kit.load(baseKitFile) : null;
        if (baseKit == null) {
            Bukkit.getLogger().info("[RedoxKits] loadPlayerKit: base kit not found for kit=" + kitName);
            return null;
        }
        // Now, try to load the player's personal kit
        File playerDir = new File(plugin.getDataFolder(), "Kits/" + player.getUniqueId());
        File playerKitFile = resolveKitFile(playerDir, kitName);
        if (playerKitFile != null && playerKitFile.exists()) {
            Bukkit.getLogger().info("[RedoxKits] loadPlayerKit: loading personal kit for player=" + player.getName() + ", kit=" + kitName);
            Kit playerKit = Kit.load(playerKitFile);
            // An unreadable personal kit falls back to the base kit below.
            if (playerKit != null) {
                // The settings loaded with the personal file are replaced by the base kit's
                // settings, so changes to the base settings reach every player.
                playerKit.setSettings(baseKit.getSettings());
                return playerKit;
            }
        }
        Bukkit.getLogger().info("[RedoxKits] loadPlayerKit: personal kit not found or unreadable, using base kit for kit=" + kitName);
        // Covers both a missing personal file and one that Kit.load could not read.
        return baseKit;
    }

    /**
     * Saves a player's custom kit to their personal kit directory.
     */
    public boolean savePlayerKit(Player player, Kit kit) {
        File playerDir = new File(plugin.getDataFolder(), "Kits/" + player.getUniqueId());
        // The folder is created before the name check, so a rejected name can still leave an empty
        // player folder behind.
        if (!playerDir.exists()) playerDir.mkdirs();
        File playerKitFile = resolveKitFile(playerDir, kit.getName());
        if (playerKitFile == null) {
            return false;
        }
        plugin.getLogger().info("DEBUG: Saving player kit " + kit.getName() + " for player " + player.getName());
        plugin.getLogger().info("DEBUG: Kit has " + kit.getContents().length + " content slots and " + kit.getArmorContents().length + " armor slots");
        
        // Debug enchantments before serialization
        for (int i = 0; i < kit.getContents().length; i++) {
            if (kit.getContents()[i] != null && kit.getContents()[i].hasItemMeta()) {
                ItemMeta meta = kit.getContents()[i].getItemMeta();
                
                if (meta.hasEnchants()) {
                    plugin.getLogger().info("DEBUG: Content slot " + i + " (" + kit.getContents()[i].getType() + ") has enchantments: " + meta.getEnchants());
                }
                // Log potion data
                if (meta instanceof PotionMeta) {
                    PotionMeta potionMeta = (PotionMeta) meta;
                    // getBasePotionData is wrapped in a try so that a failure only logs a warning
                    // and the save still continues.
                    try {
                        PotionData basePotionData = potionMeta.getBasePotionData();
                        if (basePotionData != null && basePotionData.getType() != null) {
                            plugin.getLogger().info("DEBUG: Content slot " + i + " (" + kit.getContents()[i].getType() + ") has potion data: " + basePotionData.getType() + " extended=" + basePotionData.isExtended() + " upgraded=" + basePotionData.isUpgraded());
                        }
                    } catch (Exception e) {
                        plugin.getLogger().warning("DEBUG: Could not get potion data for content slot " + i + ": " + e.getMessage());
                    }
                }
            }
        }
        
        for (int i = 0; i < kit.getArmorContents().length; i++) {
            if (kit.getArmorContents()[i] != null && kit.getArmorContents()[i].hasItemMeta()) {
                ItemMeta meta = kit.getArmorContents()[i].getItemMeta();
                
                if (meta.hasEnchants()) {
                    plugin.getLogger().info("DEBUG: Armor slot " + i + " (" + kit.getArmorContents()[i].getType() + ") has enchantments: " + meta.getEnchants());
                }
            }
        }
        
        if (kit.getOffhand() != null && kit.getOffhand().hasItemMeta()) {
            ItemMeta meta = kit.getOffhand().getItemMeta();
            
            if (meta.hasEnchants()) {
                plugin.getLogger().info("DEBUG: Offhand (" + kit.getOffhand().getType() + ") has enchantments: " + meta.getEnchants());
            }
            // Log potion data
            if (meta instanceof PotionMeta) {
                PotionMeta potionMeta = (PotionMeta) meta;
                try {
                    PotionData basePotionData = potionMeta.getBasePotionData();
                    if (basePotionData != null && basePotionData.getType() != null) {
                        plugin.getLogger().info("DEBUG: Offhand (" + kit.getOffhand().getType() + ") has potion data: " + basePotionData.getType() + " extended=" + basePotionData.isExtended() + " upgraded=" + basePotionData.isUpgraded());
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("DEBUG: Could not get potion data for offhand: " + e.getMessage());
                }
            }
        }
        
        try {
            // The keys written here are name, kitId, contents, armorContents and offhand. No
            // settings are stored in the personal file.
            Map<String, Object> data = new HashMap<>();
            data.put("name", kit.getName());
            data.put("kitId", kit.getKitId());
            
            // Serialize items with ItemSerializer
            List<Map<String, Object>> serializedContents = new ArrayList<>();
            for (ItemStack item : kit.getContents()) {
                // Every array entry is passed in order, so each list index matches its slot index.
                serializedContents.add(ItemSerializer.serialize(item));
            }
            data.put("contents", serializedContents);
            
            List<Map<String, Object>> serializedArmor = new ArrayList<>();
            for (ItemStack item : kit.getArmorContents()) {
                serializedArmor.add(ItemSerializer.serialize(item));
            }
            data.put("armorContents", serializedArmor);
            
            List<Map<String, Object>> serializedOffhand = new ArrayList<>();
            // The offhand list holds one entry, or none when the kit has no offhand item.
            if (kit.getOffhand() != null) {
                serializedOffhand.add(ItemSerializer.serialize(kit.getOffhand()));
            }
            data.put("offhand", serializedOffhand);
            
            // Write YAML file; YamlConfiguration writes item meta in the form Kit.load reads back
            YamlConfiguration yaml = new YamlConfiguration();
            data.forEach(yaml::set);
            yaml.save(playerKitFile);
            plugin.getLogger().info("DEBUG: Successfully saved player kit " + kit.getName() + " for player " + player.getName() + " to " + playerKitFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            plugin.getLogger().severe("DEBUG: Failed to save player kit " + kit.getName() + " for player " + player.getName() + ": " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When the kit editor inventory is closed, persist the changes to the player's personal kit.
     * Never saves to the base kit file. Only closes/removes session if save succeeds.
     */
    public class InventoryCloseListener implements Listener {
        @EventHandler
        public void onInventoryClose(InventoryCloseEvent event) {
            Player player = (Player) event.getPlayer();
            Inventory openInv = openKitInventories.get(player);
            // Only the inventory recorded for this player counts. Closing any other inventory
            // leaves the session alone.
            if (openInv == null || !event.getInventory().equals(openInv)) return;

            // With no active kit, nothing is saved and the recorded inventory stays in place.
            Kit kit = activePlayerKits.get(player);
            if (kit != null) {
                // The kit's contents are replaced with the closed inventory's contents before
                // saving, so the save writes what the player left in the editor.
                kit.setContents(event.getInventory().getContents());
                boolean success = savePlayerKit(player, kit);
                // On success all three session entries are removed. On failure they stay, so a
                // later close of the same inventory can try again.
                if (success) {
                    player.sendMessage(MessageManager.getMessage("kit_saved"));
                    // Only clear session if save succeeded
                    openKitInventories.remove(player);
                    activePlayerKits.remove(player);
                    activeSettings.remove(player);
                } else {
                    player.sendMessage(ChatColor.RED + "Failed to save kit! Kit reference preserved.");
                    // Do NOT clear refs if save failed
                }
            }
        }
    }
}
