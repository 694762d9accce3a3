/*
 * Converts item stacks to and from plain maps so kits can be stored in YAML. serialize wraps
 * Bukkit's own ItemStack.serialize output in a map tagged with a format marker. deserialize checks
 * that marker and hands the inner map to ItemStack.deserialize; otherwise it reads the map as
 * separate keyed fields (type, amount, displayName, lore, enchants, potionData, damage,
 * repairCost). Load failures are logged through the plugin logger and return null instead of
 * throwing, so callers see a failed item as an empty slot.
 */
package me.pace.redoxkits.kit;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.pace.redoxkits.RedoxKits;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

final class ItemSerializer {
   /**
    * Written under "format"; deserialize treats the "item" map as Bukkit-serialized data only when
    * this exact value is present.
    */
   private static final String FORMAT = "bukkit-map-v1";

   private ItemSerializer() {
   }

   /**
    * Null or air returns null, so an empty slot is stored as a null list entry and list positions
    * stay aligned with inventory slot indexes.
    */
   static Map<String, Object> serialize(ItemStack item) {
      if (item != null && item.getType() != Material.AIR) {
         Map<String, Object> data = new LinkedHashMap<>();
         data.put("format", FORMAT);
         data.put("item", item.serialize());
         return data;
      } else {
         return null;
      }
   }

   /**
    * Takes Object because values come straight from YAML lists; anything that is not a map yields
    * null.
    */
   static ItemStack deserialize(Object data) {
      if (!(data instanceof Map)) {
         return null;
      } else {
         Map<?, ?> map = (Map)data;
         Object item = map.get("item");
         // Both checks are needed: a map with the marker but a non-map "item" falls through to the
         // legacy reader, which returns null unless a "type" key exists.
         if (FORMAT.equals(map.get("format")) && item instanceof Map) {
            try {
               Map<String, Object> serialized = (Map)item;
               return ItemStack.deserialize(serialized);
            } catch (Exception e) {
               RedoxKits.getInstance().getLogger().warning("Failed to load Bukkit item data: " + e.getMessage());
               return null;
            }
         } else {
            // Fall back to the older hand-written item format
            return deserializeLegacy((Map)data);
         }
      }
   }

   /**
    * Each optional key is applied only when present and of the expected shape, and a missing key
    * leaves the meta default. Example: {type: "diamond_sword", amount: "2"} gives a stack of two
    * diamond swords, because toInt parses the string.
    */
   private static ItemStack deserializeLegacy(Map<String, Object> data) {
      try {
         if (!data.containsKey("type")) {
            return null;
         } else {
            Material material = Material.matchMaterial(String.valueOf(data.get("type")));
            // matchMaterial gives null for an unknown name; unknown names and air both produce
            // null instead of an item.
            if (material != null && material != Material.AIR) {
               int amount = toInt(data.get("amount"), 1);
               ItemStack item = new ItemStack(material, amount);
               ItemMeta meta = item.getItemMeta();
               if (meta != null) {
                  if (data.containsKey("displayName")) {
                     meta.setDisplayName(String.valueOf(data.get("displayName")));
                  }

                  if (data.get("lore") instanceof List) {
                     meta.setLore((List)data.get("lore"));
                  }

                  if (data.get("enchants") instanceof Map) {
                     for (Map.Entry<?, ?> entry : ((Map<?, ?>)data.get("enchants")).entrySet()) {
                        Enchantment enchant = findEnchantment((String)entry.getKey());
                        if (enchant != null) {
                           // The true flag allows levels above the enchantment's normal maximum; a
                           // level that is not a number becomes 1.
                           meta.addEnchant(enchant, toInt(entry.getValue(), 1), true);
                        }
                     }
                  }

                  if (meta instanceof PotionMeta && data.get("potionData") instanceof Map) {
                     applyPotionData((PotionMeta)meta, data.get("potionData"));
                  }

                  if (meta instanceof Damageable && data.containsKey("damage")) {
                     ((Damageable)meta).setDamage(toInt(data.get("damage"), 0));
                  }

                  if (meta instanceof Repairable && data.containsKey("repairCost")) {
                     ((Repairable)meta).setRepairCost(toInt(data.get("repairCost"), 0));
                  }

                  // getItemMeta returns a copy, so none of the changes above reach the item until
                  // the meta is set back.
                  item.setItemMeta(meta);
               }

               return item;
            } else {
               return null;
            }
         }
      } catch (Exception e) {
         RedoxKits.getInstance().getLogger().warning("Failed to load legacy item: " + e.getMessage());
         return null;
      }
   }

   /**
    * Tries the namespaced key first with the name lowercased, for example "SHARPNESS" becomes
    * minecraft:sharpness, then falls back to the uppercased name lookup; returns null if neither
    * matches.
    */
   private static Enchantment findEnchantment(String name) {
      Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)));
      if (enchantment != null) {
         return enchantment;
      } else {
         return Enchantment.getByName(name.toUpperCase(Locale.ROOT));
      }
   }

   /**
    * Prefers setBasePotionType; if that method is absent at runtime, the NoSuchMethodError branch
    * uses PotionData, and only that branch uses the extended and upgraded flags. A type name that
    * PotionType.valueOf rejects leaves the potion with a water base.
    */
   private static void applyPotionData(PotionMeta meta, Object data) {
      Map<?, ?> map = (Map)data;
      String typeName = String.valueOf(map.get("type")).toUpperCase(Locale.ROOT);
      boolean extended = toBoolean(map.get("extended"));
      boolean upgraded = toBoolean(map.get("upgraded"));

      try {
         PotionType type = PotionType.valueOf(typeName);

         try {
            meta.setBasePotionType(type);
         } catch (NoSuchMethodError e) {
            meta.setBasePotionData(new PotionData(type, extended, upgraded));
         }
      } catch (IllegalArgumentException e) {
         try {
            meta.setBasePotionData(new PotionData(PotionType.WATER));
         } catch (IllegalArgumentException fallbackError) {
            meta.setBasePotionType(PotionType.WATER);
         }
      }

   }

   /**
    * Numbers are truncated by intValue, so 2.9 gives 2; null or unparsable text gives the
    * fallback.
    */
   private static int toInt(Object value, int fallback) {
      if (value instanceof Number number) {
         return number.intValue();
      } else {
         try {
            return Integer.parseInt(String.valueOf(value));
         } catch (Exception e) {
            return fallback;
         }
      }
   }

   /**
    * Only a Boolean true or text equal to "true", ignoring case, gives true; null gives false.
    */
   private static boolean toBoolean(Object value) {
      if (value instanceof Boolean bool) {
         return bool;
      } else {
         return Boolean.parseBoolean(String.valueOf(value));
      }
   }
}
