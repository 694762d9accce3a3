/*
 * Runs the kits plugin. On enable it writes the bundled config.yml and messages.yml when they are
 * absent, loads both, builds the KitManager, and registers the menu, close, death and restriction
 * listeners plus the /redoxkits tab completer. onCommand routes the /redoxkits subcommands, /kit
 * and /viewdeathinv. Each named subcommand checks a permission first, then, where needed,
 * player-only use and argument count, before calling KitManager, KitApplier or a menu. The inner
 * DeathListener links kills to kit settings: it can snapshot a victim's inventory for the killer
 * and reapply the killer's selected kit. Snapshots live in two static maps keyed by victim UUID,
 * shared by the listener, its 30-second cleanup task and /viewdeathinv.
 */
package me.pace.redoxkits;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.pace.redoxkits.gui.AmplifierMenu;
import me.pace.redoxkits.gui.DurationMenu;
import me.pace.redoxkits.gui.EffectSelectMenu;
import me.pace.redoxkits.gui.KitEditor;
import me.pace.redoxkits.gui.KitListMenu;
import me.pace.redoxkits.gui.KitSettingsMenu;
import me.pace.redoxkits.kit.Kit;
import me.pace.redoxkits.kit.KitApplier;
import me.pace.redoxkits.kit.KitManager;
import me.pace.redoxkits.kit.KitRestrictionListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class RedoxKits extends JavaPlugin {
    /**
     * Created in onEnable and used by the command handler, the tab completer and DeathListener. It
     * is null until onEnable runs.
     */
    private KitManager kitManager;
    /**
     * Maps a victim UUID to the inventory snapshot from their last qualifying death. It is read by
     * /viewdeathinv and emptied by the cleanup task scheduled in onPlayerDeath.
     */
    private static final ConcurrentHashMap<UUID, Inventory> deathInventories = new ConcurrentHashMap<>();
    /**
     * Holds the cleanup task for each snapshot under the same victim UUID. The task removes both
     * entries itself; a newer death of the victim cancels it.
     */
    private static final ConcurrentHashMap<UUID, BukkitRunnable> deathTasks = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        getLogger().info("RedoxKits enabled!");
        
        // Create default configs if they don't exist
        if (!new File(getDataFolder(), "config.yml").exists()) {
            // The false flag means an existing file is never overwritten. The exists checks also
            // skip the copy entirely once the file is there.
            saveResource("config.yml", false);
        }
        if (!new File(getDataFolder(), "messages.yml").exists()) {
            saveResource("messages.yml", false);
        }

        // Load configurations
        EditorSettings.loadConfig(getDataFolder());
        // Both loads run after the defaults are written, so the first start reads the bundled
        // copies.
        MessageManager.loadMessages(getDataFolder());

        // Initialize KitManager
        kitManager = new KitManager(this);
        
        // Register events and commands
        getServer().getPluginManager().registerEvents(new KitSettingsMenu(), this);
        getServer().getPluginManager().registerEvents(new KitEditor(), this);
        getServer().getPluginManager().registerEvents(new KitListMenu(), this);
        getServer().getPluginManager().registerEvents(new EffectSelectMenu(), this);
        getServer().getPluginManager().registerEvents(new AmplifierMenu(), this);
        getServer().getPluginManager().registerEvents(new DurationMenu(), this);
        // InventoryCloseListener is an inner class of KitManager, so kitManager must be built
        // before this line. The tab completer below also needs it.
        getServer().getPluginManager().registerEvents(kitManager.new InventoryCloseListener(), this);
        // DeathListener is an inner class, so it reads this plugin's kitManager and the static
        // snapshot maps.
        getServer().getPluginManager().registerEvents(new DeathListener(), this);
        getServer().getPluginManager().registerEvents(new KitRestrictionListener(this), this);

        // Only /redoxkits gets completion here. /kit and /viewdeathinv have no completer set.
        getCommand("redoxkits").setTabCompleter(new KitTabCompleter(kitManager));
    }

    @Override
    public void onDisable() {
        getLogger().info("RedoxKits disabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every path inside this branch returns true, so Bukkit never prints the plugin.yml usage
        // for /redoxkits.
        if (command.getName().equalsIgnoreCase("redoxkits")) {
            if (args.length == 0) {
                sender.sendMessage(MessageManager.getMessage("usage"));
                return true;
            }

            // Only the subcommand is lowercased. Kit and player names in later arguments are
            // passed on as typed.
            switch (args[0].toLowerCase()) {
                case "reload":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    // Reload re-reads config.yml and messages.yml only. KitManager is not rebuilt
                    // here.
                    EditorSettings.loadConfig(getDataFolder());
                    MessageManager.loadMessages(getDataFolder());
                    sender.sendMessage(MessageManager.getMessage("reload_success"));
                    return true;
                case "create":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(MessageManager.getMessage("only_players_create"));
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(MessageManager.getMessage("usage_create"));
                        return true;
                    }
                    String kitName = args[1];
                    Player player = (Player) sender;
                    // The existence check comes before saving, so an existing kit is reported as
                    // kit_exists and not overwritten through this path.
                    if (kitManager.kitExists(kitName)) {
                        sender.sendMessage(MessageManager.getMessage("kit_exists"));
                        return true;
                    }
                    // saveKitFromInventory reports success as a boolean, which picks between
                    // kit_created, with %kit% filled, and kit_create_failed.
                    if (kitManager.saveKitFromInventory(player, kitName)) {
                        Map<String, String> placeholders = new HashMap<>();
                        placeholders.put("kit", kitName);
                        sender.sendMessage(MessageManager.getFormattedMessage("kit_created", placeholders));
                    } else {
                        sender.sendMessage(MessageManager.getMessage("kit_create_failed"));
                    }
                    return true;
                case "delete":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(MessageManager.getMessage("usage_delete"));
                        return true;
                    }
                    String delKitName = args[1];
                    // Existence is checked first, so a false result from removeKitIfPresent below
                    // leads to kit_delete_failed, not kit_not_found.
                    if (!kitManager.kitExists(delKitName)) {
                        sender.sendMessage(MessageManager.getMessage("kit_not_found"));
                        return true;
                    }
                    if (kitManager.removeKitIfPresent(delKitName)) {
                        Map<String, String> placeholders = new HashMap<>();
                        placeholders.put("kit", delKitName);
                        sender.sendMessage(MessageManager.getFormattedMessage("kit_deleted", placeholders));
                    } else {
                        sender.sendMessage(MessageManager.getMessage("kit_delete_failed"));
                    }
                    return true;
                case "settings":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(MessageManager.getMessage("only_players_settings"));
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(MessageManager.getMessage("usage_settings"));
                        return true;
                    }
                    String settingsKitName = args[1];
                    Player settingsPlayer = (Player) sender;
                    // A null kit ends the command before any menu opens.
                    Kit settingsKit = kitManager.getKit(settingsKitName);
                    if (settingsKit == null) {
                        sender.sendMessage(MessageManager.getMessage("kit_not_found"));
                        return true;
                    }
                    KitSettingsMenu.openSettings(settingsPlayer, settingsKit);
                    return true;
                case "give":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    // give has no player check, so the console can use it. It needs both a kit
                    // name and a target name.
                    if (args.length < 3) {
                        sender.sendMessage(MessageManager.getMessage("usage_give"));
                        return true;
                    }
                    String giveKitName = args[1];
                    String giveTargetName = args[2];
                    // Only an online player with exactly this name is found. Otherwise the typed
                    // name is echoed through %player%.
                    Player giveTarget = Bukkit.getPlayerExact(giveTargetName);
                    if (giveTarget == null) {
                        Map<String, String> placeholders = new HashMap<>();
                        placeholders.put("player", giveTargetName);
                        sender.sendMessage(MessageManager.getFormattedMessage("player_not_online", placeholders));
                        return true;
                    }
                    // The reset runs before the kit is looked up, so the target is reset even when
                    // the load below returns null.
                    KitApplier.resetToSurvival(giveTarget);
                    Kit givenKit = kitManager.loadPlayerKit(giveTarget, giveKitName);

                    if (givenKit == null) {
                        sender.sendMessage(MessageManager.getMessage("kit_give_failed"));
                        return true;
                    }
                    // Items go on first, then the kit is recorded as selected, then its settings
                    // are applied. DeathListener later reads the selected kit for rekit and
                    // inventory-on-kill.
                    givenKit.applyToPlayer(giveTarget);

                    kitManager.setSelectedKit(giveTarget, givenKit);
                    KitApplier.applyKitSettings(giveTarget, givenKit);
                    Map<String, String> placeholders = new HashMap<>();
                    placeholders.put("kit", giveKitName);
                    placeholders.put("player", giveTarget.getName());
                    sender.sendMessage(MessageManager.getFormattedMessage("kit_given", placeholders));
                    
                    // The extra message and sound for the target are gated on Send Message on
                    // Give. The sender always gets kit_given.
                    if (givenKit.getSettings().getSendMessageOnGive()) {
                        Map<String, String> receivedPlaceholders = new HashMap<>();
                        receivedPlaceholders.put("kit", giveKitName);
                        giveTarget.sendMessage(MessageManager.getFormattedMessage("kit_received", receivedPlaceholders));
                        giveTarget.playSound(giveTarget.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
                    }
                    return true;
                case "editkit":
                    // editkit needs only redoxkits.use, unlike the other /redoxkits subcommands,
                    // which need redoxkits.admin.
                    if (!sender.hasPermission("redoxkits.use")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(MessageManager.getMessage("only_players_editkit"));
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(MessageManager.getMessage("usage_editkit"));
                        return true;
                    }
                    String editkitKitName = args[1];
                    // The kit must exist in KitManager before the player's own copy is loaded and
                    // activated.
                    if (kitManager.getKit(editkitKitName) == null) {
                        sender.sendMessage(MessageManager.getMessage("kit_not_found"));
                        return true;
                    }
                    Player editkitPlayer = (Player) sender;
                    Kit editkitKit = kitManager.loadPlayerKit(editkitPlayer, editkitKitName);
                    kitManager.activateKit(editkitPlayer, editkitKit, null);
                    Map<String, String> editkitPlaceholders = new HashMap<>();
                    editkitPlaceholders.put("player", editkitPlayer.getName());
                    sender.sendMessage(MessageManager.getFormattedMessage("kit_editor_opened", editkitPlaceholders));
                    return true;
                case "list":
                    // list needs admin here, while /kit opens the same menu with only
                    // redoxkits.use.
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(MessageManager.getMessage("only_players_list"));
                        return true;
                    }
                    Player listPlayer = (Player) sender;
                    KitListMenu.openKitList(listPlayer);
                    return true;

                case "clearkitsettings":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(MessageManager.getMessage("usage_clearkitsettings"));
                        return true;
                    }
                    String clearSettingsTargetName = args[1];
                    Player clearSettingsTarget = Bukkit.getPlayerExact(clearSettingsTargetName);
                    if (clearSettingsTarget == null) {
                        Map<String, String> clearSettingsPlaceholders = new HashMap<>();
                        clearSettingsPlaceholders.put("player", clearSettingsTargetName);
                        sender.sendMessage(MessageManager.getFormattedMessage("player_not_online", clearSettingsPlaceholders));
                        return true;
                    }
                    // This only resets the target through KitApplier. The selected kit recorded in
                    // KitManager is left as is.
                    KitApplier.resetToSurvival(clearSettingsTarget);
                    Map<String, String> clearSettingsPlaceholders = new HashMap<>();
                    clearSettingsPlaceholders.put("player", clearSettingsTarget.getName());
                    sender.sendMessage(MessageManager.getFormattedMessage("cleared_kit_settings", clearSettingsPlaceholders));
                    return true;
                case "clear-corrupted-kits":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    // This and the debug subcommands use fixed colour-coded text, not entries from
                    // messages.yml.
                    sender.sendMessage(ChatColor.YELLOW + "Clearing corrupted kits due to version incompatibilities...");
                    // The count returned by KitManager chooses between the success line and the
                    // "none found" line.
                    int clearedCount = kitManager.clearCorruptedKits();
                    if (clearedCount > 0) {
                        sender.sendMessage(ChatColor.GREEN + "Successfully cleared " + clearedCount + " corrupted kits.");
                    } else {
                        sender.sendMessage(ChatColor.GREEN + "No corrupted kits found.");
                    }
                    return true;
                case "debug-kit":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Usage: /redoxkits debug-kit <kitName>");
                        return true;
                    }
                    String debugKitName = args[1];
                    Kit debugKit = kitManager.getKit(debugKitName);
                    if (debugKit == null) {
                        sender.sendMessage(ChatColor.RED + "Kit '" + debugKitName + "' not found.");
                        return true;
                    }
                    
                    sender.sendMessage(ChatColor.YELLOW + "=== Debug Info for Kit: " + debugKitName + " ===");
                    sender.sendMessage(ChatColor.GRAY + "Kit ID: " + debugKit.getKitId());
                    sender.sendMessage(ChatColor.GRAY + "Contents: " + debugKit.getContents().length + " slots");
                    sender.sendMessage(ChatColor.GRAY + "Armor: " + debugKit.getArmorContents().length + " slots");
                    
                    int enchantedItems = 0;
                    int potions = 0;
                    // Only storage contents are scanned; armour is shown only as a slot count. An
                    // item can add to both counters, for example an enchanted potion.
                    for (int i = 0; i < debugKit.getContents().length; i++) {
                        if (debugKit.getContents()[i] != null && debugKit.getContents()[i].hasItemMeta()) {
                            org.bukkit.inventory.meta.ItemMeta meta = debugKit.getContents()[i].getItemMeta();
                            if (meta.hasEnchants()) {
                                enchantedItems++;
                                sender.sendMessage(ChatColor.GREEN + "Slot " + i + ": " + debugKit.getContents()[i].getType() + " with " + meta.getEnchants().size() + " enchantments");
                            }
                            if (meta instanceof org.bukkit.inventory.meta.PotionMeta) {
                                potions++;
                                org.bukkit.inventory.meta.PotionMeta potionMeta = (org.bukkit.inventory.meta.PotionMeta) meta;
                                try {
                                    // Reading the base potion data is wrapped so that an exception
                                    // from one item is reported for that slot and the loop goes
                                    // on.
                                    org.bukkit.potion.PotionData potionData = potionMeta.getBasePotionData();
                                    // A missing data object or type is reported as an uncraftable
                                    // potion.
                                    if (potionData != null && potionData.getType() != null) {
                                        sender.sendMessage(ChatColor.AQUA + "Slot " + i + ": " + debugKit.getContents()[i].getType() + " - " + potionData.getType() + " (extended=" + potionData.isExtended() + ", upgraded=" + potionData.isUpgraded() + ")");
                                    } else {
                                        sender.sendMessage(ChatColor.RED + "Slot " + i + ": " + debugKit.getContents()[i].getType() + " - UNCRAFTABLE potion");
                                    }
                                } catch (Exception e) {
                                    sender.sendMessage(ChatColor.RED + "Slot " + i + ": " + debugKit.getContents()[i].getType() + " - Error reading potion data: " + e.getMessage());
                                }
                            }
                        }
                    }
                    sender.sendMessage(ChatColor.GRAY + "Total enchanted items: " + enchantedItems);
                    sender.sendMessage(ChatColor.GRAY + "Total potion items: " + potions);
                    return true;
                case "debug-manager":
                    if (!sender.hasPermission("redoxkits.admin")) {
                        sender.sendMessage(MessageManager.getMessage("no_permission"));
                        return true;
                    }
                    sender.sendMessage(ChatColor.GOLD + "=== KitManager Debug Info ===");
                    // This prints only the in-memory kit count and the names from getKitNames().
                    sender.sendMessage(ChatColor.YELLOW + "Kits in memory: " + kitManager.getKits().size());
                    sender.sendMessage(ChatColor.YELLOW + "Kit names: " + kitManager.getKitNames());
                    

                    return true;
                default:
                    // Any unmatched subcommand gets unknown_subcommand with no permission check.
                    sender.sendMessage(MessageManager.getMessage("unknown_subcommand"));
                    return true;
            }
        }

        // /kit opens the kit list
        if (command.getName().equalsIgnoreCase("kit")) {
                            // The player check comes before the permission check, so the console
                            // always gets only_players_list.
                            if (!(sender instanceof Player)) {
                    sender.sendMessage(MessageManager.getMessage("only_players_list"));
                    return true;
                }
                if (!sender.hasPermission("redoxkits.use")) {
                    sender.sendMessage(MessageManager.getMessage("no_permission"));
                    return true;
                }
                KitListMenu.openKitList((Player) sender);
                return true;
        }

        if (command.getName().equalsIgnoreCase("viewdeathinv")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("Only players can use this command.");
                return true;
            }
            Player viewer = (Player) sender;
            if (args.length < 1) {
                viewer.sendMessage("Usage: /viewdeathinv <uuid>");
                return true;
            }
            try {
                // A malformed string makes UUID.fromString throw IllegalArgumentException, which
                // the catch below turns into "Invalid UUID."
                UUID victimId = UUID.fromString(args[0]);
                Inventory inv = deathInventories.get(victimId);
                // Null covers both an expired snapshot and a UUID that never had one, and both get
                // the timeout text.
                if (inv == null) {
                    viewer.sendMessage("Inventory timed out after 30 seconds!");
                    return true;
                }
                // The stored snapshot itself is opened, not a copy. DeathListener cancels clicks
                // on it by matching its title.
                viewer.openInventory(inv);
                return true;
            } catch (Exception e) {
                viewer.sendMessage("Invalid UUID.");
                return true;
            }
        }

        // Returning false for other command names lets Bukkit show that command's plugin.yml
        // usage.
        return false;
    }

    public static RedoxKits getInstance() {
        // JavaPlugin.getPlugin looks up the instance the server loaded for this class.
        return JavaPlugin.getPlugin(RedoxKits.class);
    }

    public KitManager getKitManager() {
        return kitManager;
    }

    public Object getPlayerDatabase() {
        return null;
    }

    /**
     * Registered once in onEnable. It handles deaths for kit effects, resets on quit, and locks
     * snapshot inventories against clicks.
     */
    public class DeathListener implements org.bukkit.event.Listener {
        @org.bukkit.event.EventHandler
        public void onPlayerDeath(org.bukkit.event.entity.PlayerDeathEvent event) {
            Player victim = event.getEntity();
            // Null when the death was not caused by a player, which turns off both kill features
            // below.
            Player killer = victim.getKiller();
            
            // Get the victim's selected kit
            Kit victimKit = kitManager.getSelectedKit(victim);
            
            Bukkit.getLogger().info("[RedoxKits] onPlayerDeath: victim=" + victim.getName() + ", killer=" + (killer != null ? killer.getName() : "null"));
            // These log lines run on every death, whether or not a kit is selected.
            if (victimKit == null) {
                Bukkit.getLogger().info("[RedoxKits] No last given kit for victim " + victim.getName());
            } else {
                Bukkit.getLogger().info("[RedoxKits] Victim kit: " + victimKit.getName() + ", inventoryOnKill=" + victimKit.getSettings().getInventoryOnKillEnabled());
            }
            
            // Check if victim's kit has inventory on kill enabled
            if (killer != null && victimKit != null && victimKit.getSettings().getInventoryOnKillEnabled()) {
                // 54 slots give six rows. The title ends in "'s Inventory", for example "Alex's
                // Inventory", which is the suffix onDeathInventoryClick matches.
                Inventory snapshot = Bukkit.createInventory(null, 54, victim.getName() + "'s Inventory");
                ItemStack[] contents = victim.getInventory().getContents();
                // Copies the first 36 entries, the hotbar and main storage, into slots 0 to 35 of
                // the snapshot.
                for (int i = 0; i < 36; i++) {
                    snapshot.setItem(i, contents[i]);
                }
                // Armor goes into the bottom row starting at slot 45
                ItemStack[] armor = victim.getInventory().getArmorContents();
                // Armour fills slots 45 to 48 in the order getArmorContents returns it, leaving
                // the row above empty.
                for (int i = 0; i < armor.length; i++) {
                    snapshot.setItem(45 + i, armor[i]);
                }
                // The off-hand item sits in slot 49, right after the four armour slots.
                snapshot.setItem(49, victim.getInventory().getItemInOffHand());
                // A later death of the same victim replaces this snapshot under the same key.
                deathInventories.put(victim.getUniqueId(), snapshot);

                BukkitRunnable cleanupTask = new BukkitRunnable() {
                    @Override
                    public void run() {
                        deathInventories.remove(victim.getUniqueId());
                        deathTasks.remove(victim.getUniqueId());
                    }
                };
                // 20 * 30 is 600 ticks, which is 30 seconds at the server's 20 ticks per second,
                // matching the "expires in 30s" text.
                cleanupTask.runTaskLater(RedoxKits.this, 20 * 30);
                // The old task must be cancelled because its run() removes by victim UUID. For
                // example, with deaths at 0s and 20s, the first task would otherwise delete the
                // second snapshot at 30s, after only 10 of its seconds.
                BukkitRunnable previousTask = deathTasks.put(victim.getUniqueId(), cleanupTask);
                if (previousTask != null) {
                    previousTask.cancel();
                }

                // Only the killer gets this clickable line, which runs /viewdeathinv with the
                // victim's UUID.
                net.md_5.bungee.api.chat.TextComponent viewLink = new net.md_5.bungee.api.chat.TextComponent("[RedoxKits] View " + victim.getName() + "'s inventory before death (expires in 30s)");
                viewLink.setColor(net.md_5.bungee.api.ChatColor.GOLD);
                viewLink.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, "/viewdeathinv " + victim.getUniqueId()));
                killer.spigot().sendMessage(viewLink);
            }
            
            // Reapply the killer's selected kit if its settings ask for it
            if (killer != null) {
                // Reapplying is gated on Rekit on Kill in the killer's selected kit settings.
                Kit killerKit = kitManager.getSelectedKit(killer);
                // The kit is reapplied only when the killer has a selected kit whose settings
                // enable rekit.
                if (killerKit != null && killerKit.getSettings().getRekit()) {
                    KitApplier.resetToSurvival(killer);
                    // A fresh copy is loaded for the killer after the reset. The previously
                    // selected kit is used as a fallback when loading returns null.
                    Kit reapplied = kitManager.loadPlayerKit(killer, killerKit.getName());
                    if (reapplied == null) {
                        reapplied = killerKit;
                    }
                    // Same order as give: items first, then the kit is recorded as selected, then
                    // settings are applied.
                    reapplied.applyToPlayer(killer);
                    kitManager.setSelectedKit(killer, reapplied);
                    KitApplier.applyKitSettings(killer, reapplied);
                    // This notice uses fixed text, not messages.yml, and it follows the reapplied
                    // kit's Send Message on Give setting.
                    if (reapplied.getSettings().getSendMessageOnGive()) {
                        killer.sendMessage(ChatColor.BLUE + "[RedoxKits]" + ChatColor.WHITE + " Your kit '" + reapplied.getName() + "' has been reapplied.");
                        killer.playSound(killer.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
                    }
                }
            }
            
            // Reset the victim's survival flags
            KitApplier.resetToSurvival(victim);
        }
        @org.bukkit.event.EventHandler
        public void onPlayerQuit(org.bukkit.event.player.PlayerQuitEvent event) {
            // Quitting resets the player's kit state through KitApplier, the same reset used after
            // a death.
            KitApplier.resetToSurvival(event.getPlayer());
        }
        @org.bukkit.event.EventHandler
        public void onDeathInventoryClick(org.bukkit.event.inventory.InventoryClickEvent event) {
            // Matching is by title suffix alone, so clicks are cancelled in any open view whose
            // title ends this way. This keeps items in the shared snapshots from being taken or
            // moved.
            if (event.getView().getTitle().endsWith("'s Inventory")) {
                event.setCancelled(true);
            }
        }
    }
}
