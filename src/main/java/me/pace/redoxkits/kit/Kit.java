/*
 * Holds one named kit: 36 main inventory slots, 4 armor slots, an optional offhand item, a
 * KitSettings object tied to kitId, and a map from slot index to item. load reads a kit YAML file
 * through ItemSerializer and then attaches any settings file at KitSettings/<kitId>.yml. save
 * writes the same keys to Kits/<name>.yml. Arrays are copied when set and when returned, and the
 * slot map is rebuilt from contents in the constructor and in setContents so that both hold the
 * same items. The apply methods push the stored items into a player inventory, either slot for
 * slot or remapped through a KitOptions slot layout.
 */
package me.pace.redoxkits.kit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.pace.redoxkits.RedoxKits;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Kit {
   private final String name;
   private final String kitId;
   private ItemStack[] contents;
   private ItemStack[] armorContents;
   /**
    * Holds only the non-null contents entries, keyed by their index, and shares the same ItemStack
    * objects with contents, so it must be rebuilt whenever contents is replaced.
    */
   private final Map<Integer, ItemStack> slotItems;
   private KitSettings settings;
   private final String label;
   private final ItemStack icon;
   private ItemStack offhand;

   /**
    * A null array becomes an empty array of 36 or 4 slots. The array is copied, but its ItemStacks
    * are shared with the caller; only the offhand item is cloned.
    */
   public Kit(String name, String kitId, ItemStack[] contents, ItemStack[] armorContents, ItemStack offhand) {
      this.name = name;
      this.kitId = kitId;
      this.contents = contents != null ? contents.clone() : new ItemStack[36];
      this.armorContents = armorContents != null ? armorContents.clone() : new ItemStack[4];
      this.offhand = offhand != null ? offhand.clone() : null;
      this.slotItems = new HashMap<>();
      this.settings = new KitSettings(this.kitId);
      this.label = name;
      this.icon = new ItemStack(Material.CHEST);

      for(int i = 0; i < this.contents.length; ++i) {
         if (this.contents[i] != null) {
            this.slotItems.put(i, this.contents[i]);
         }
      }

   }

   /**
    * Creates an empty kit with a fresh random id; offhand stays null and the slot map stays empty.
    */
   public Kit(String name) {
      this.name = name;
      this.kitId = UUID.randomUUID().toString();
      this.contents = new ItemStack[36];
      this.armorContents = new ItemStack[4];
      this.slotItems = new HashMap<>();
      this.settings = new KitSettings(this.kitId);
      this.label = name;
      this.icon = new ItemStack(Material.CHEST);
   }

   public Kit(String name, ItemStack[] contents, ItemStack[] armorContents) {
      this(name, UUID.randomUUID().toString(), contents, armorContents, null);
   }

   /**
    * Returns null if the kit file cannot be read or parsed. A settings file that fails to load
    * only logs a warning, and the kit keeps the default settings made by the constructor. When
    * kitId is missing, a new random id is generated on every load, so no saved settings file will
    * match it.
    */
   public static Kit load(File file) {
      try {
         YamlConfiguration yaml = new YamlConfiguration();
         yaml.load(file);
         String name = yaml.getString("name");
         String kitId = yaml.getString("kitId", UUID.randomUUID().toString());
         ItemStack[] contents = readItemList(yaml, "contents", 36);
         ItemStack[] armor = readItemList(yaml, "armorContents", 4);
         ItemStack offhand = readItem(yaml, "offhand");
         Kit kit = new Kit(name, kitId, contents, armor, offhand);
         File kitSettingsFile = new File(RedoxKits.getInstance().getDataFolder(), "KitSettings/" + kitId + ".yml");
         if (kitSettingsFile.exists()) {
            try {
               RedoxKits.getInstance().getLogger().info("Loading KitSettings for " + name + " from " + kitSettingsFile.getAbsolutePath());
               KitSettings kitSettings = KitSettings.loadKitSettings(kitSettingsFile);
               kit.setSettings(kitSettings);
               RedoxKits.getInstance().getLogger().info("Successfully loaded KitSettings for " + name);
            } catch (Exception e) {
               RedoxKits.getInstance().getLogger().warning("Failed to load KitSettings for " + name + ": " + e.getMessage());
               e.printStackTrace();
            }
         } else {
            RedoxKits.getInstance().getLogger().info("No KitSettings file found for " + name + " (expected: " + kitSettingsFile.getAbsolutePath() + ")");
         }

         return kit;
      } catch (Exception e) {
         RedoxKits.getInstance().getLogger().severe("Failed to load kit from " + file.getName() + ": " + e.getMessage());
         return null;
      }
   }

   /**
    * Always returns an array of exactly size slots. Extra list entries are ignored and a short
    * list leaves trailing nulls: for example, a 40-entry contents list fills slots 0 to 35. A
    * missing or non-list key gives all nulls.
    */
   private static ItemStack[] readItemList(YamlConfiguration yaml, String key, int size) {
      ItemStack[] items = new ItemStack[size];
      if (yaml.contains(key) && yaml.isList(key)) {
         for(int i = 0; i < Math.min(yaml.getList(key).size(), size); ++i) {
            Object value = yaml.getList(key).get(i);
            if (value != null) {
               items[i] = ItemSerializer.deserialize(value);
            }
         }
      }

      return items;
   }

   /**
    * Only the first list element is read; anything after it is ignored.
    */
   private static ItemStack readItem(YamlConfiguration yaml, String key) {
      // save() writes an empty list when there is no offhand item
      if (yaml.contains(key) && yaml.isList(key) && !yaml.getList(key).isEmpty()) {
         Object value = yaml.getList(key).get(0);
         if (value != null) {
            return ItemSerializer.deserialize(value);
         }
      }

      return null;
   }

   public String getName() {
      return this.name;
   }

   public String getKitId() {
      return this.kitId;
   }

   public String getKitName() {
      return this.name;
   }

   /**
    * Also sets the offhand, so a kit without one clears the player's offhand. applyToInventory
    * leaves the offhand untouched.
    */
   public void applyToPlayer(Player player) {
      PlayerInventory inventory = player.getInventory();
      inventory.setContents(this.contents);
      inventory.setArmorContents(this.armorContents);
      inventory.setItemInOffHand(this.offhand);
   }

   public void applyToInventory(PlayerInventory inventory) {
      inventory.setContents(this.contents);
      inventory.setArmorContents(this.armorContents);
   }

   /**
    * Clears the whole inventory first, then puts each stored item at the slot that the layout maps
    * its original index to. For example, with a layout of 0 to 8, the item from kit slot 0 lands
    * in slot 8. The layout needs an entry for every index in the slot map.
    */
   public void applyLayout(PlayerInventory inventory, KitOptions layoutConfig) {
      inventory.clear();
      Map<Integer, Integer> layout = layoutConfig.getSlotLayout();

      for (Map.Entry<Integer, ItemStack> entry : this.slotItems.entrySet()) {
         if (entry.getValue() != null) {
            inventory.setItem(layout.get(entry.getKey()), entry.getValue());
         }
      }

   }

   /**
    * The returned array is new, but it holds the kit's own ItemStack objects.
    */
   public ItemStack[] getContents() {
      return Arrays.copyOf(this.contents, this.contents.length);
   }

   public ItemStack[] getArmorContents() {
      return Arrays.copyOf(this.armorContents, this.armorContents.length);
   }

   public Map<Integer, ItemStack> getSlotItems() {
      return new HashMap<>(this.slotItems);
   }

   /**
    * Empty slots serialize to null, so the contents list keeps 36 entries and each position
    * matches its slot on load. The offhand is written as a list of zero or one entry, which is the
    * shape readItem expects.
    */
   public boolean save() {
      // A write failure is caught and makes this return false.
      File kitFile = new File(RedoxKits.getInstance().getDataFolder(), "Kits/" + this.name + ".yml");

      try {
         Map<String, Object> data = new HashMap<>();
         data.put("name", this.name);
         data.put("kitId", this.kitId);
         List<Map<String, Object>> contentsList = new ArrayList<>();
         for (ItemStack item : this.contents) {
            contentsList.add(ItemSerializer.serialize(item));
         }

         data.put("contents", contentsList);
         List<Map<String, Object>> armorList = new ArrayList<>();
         for (ItemStack item : this.armorContents) {
            armorList.add(ItemSerializer.serialize(item));
         }

         data.put("armorContents", armorList);
         List<Map<String, Object>> offhandList = new ArrayList<>();
         if (this.offhand != null) {
            offhandList.add(ItemSerializer.serialize(this.offhand));
         }

         data.put("offhand", offhandList);
         // YamlConfiguration writes item meta in the form its loader reads back.
         YamlConfiguration yaml = new YamlConfiguration();
         // The keys come from a HashMap, so their order in the written file is not fixed.
         data.forEach(yaml::set);
         yaml.save(kitFile);

         return true;
      } catch (Exception e) {
         RedoxKits.getInstance().getLogger().severe("Failed to save kit " + this.name + ": " + e.getMessage());
         return false;
      }
   }

   public boolean isCooldownEnabled() {
      return this.settings.getArenaBlockBreaking();
   }

   public boolean isOneTimeUse() {
      return this.settings.getDisabledNaturalRegeneration();
   }

   public boolean isPermissionRequired() {
      return this.settings.getInfiniteHungerBar();
   }

   public boolean isCostly() {
      return this.settings.getDisabledCrafting();
   }

   public boolean isHidden() {
      return this.settings.getHungerLossDisabled();
   }

   public void setSettingsFlag(boolean flag) {
      this.settings.setHungerLossDisabled(flag);
   }

   public KitSettings getSettings() {
      return this.settings;
   }

   public String getLabel() {
      return this.label;
   }

   public ItemStack getIcon() {
      return this.icon;
   }

   public ItemStack getOffhand() {
      return this.offhand;
   }

   /**
    * Replaces the whole settings object; load calls this after reading the kit's settings file.
    */
   public void setSettings(KitSettings settings) {
      this.settings = settings;
   }

   public static void applyKit(Player player, Kit kit) {
      kit.applyToPlayer(player);
   }

   public static void applyKitToInventory(PlayerInventory inventory, Kit kit) {
      kit.applyToInventory(inventory);
   }

   public static void applyKitWithLayout(PlayerInventory inventory, Kit kit, KitOptions layout) {
      kit.applyLayout(inventory, layout);
   }

   /**
    * Each item is cloned, so later changes to the caller's stacks do not reach the kit. The new
    * array takes the argument's length instead of a fixed 36, and the slot map is then rebuilt
    * from it.
    */
   public void setContents(ItemStack[] contents) {
      this.contents = new ItemStack[contents.length];

      for(int i = 0; i < contents.length; ++i) {
         if (contents[i] != null) {
            this.contents[i] = contents[i].clone();
         }
      }

      this.slotItems.clear();

      for(int i = 0; i < this.contents.length; ++i) {
         if (this.contents[i] != null) {
            this.slotItems.put(i, this.contents[i]);
         }
      }

   }

   public void setOffhand(ItemStack offhand) {
      this.offhand = offhand != null ? offhand.clone() : null;
   }

   /**
    * Items are cloned like in setContents, but armor has no slot map, so only the array is
    * replaced.
    */
   public void setArmorContents(ItemStack[] armor) {
      this.armorContents = new ItemStack[armor.length];

      for(int i = 0; i < armor.length; ++i) {
         if (armor[i] != null) {
            this.armorContents[i] = armor[i].clone();
         }
      }

   }
}
