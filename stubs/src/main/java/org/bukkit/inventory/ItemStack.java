// Stand-in for the Bukkit API, not the real one: a stack of items with its meta, and its map form for saving.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;

/**
 * Unlike Bukkit's ItemStack, this stub does not override equals or hashCode, so two stacks of the
 * same type, amount and meta are still unequal.
 */
public class ItemStack implements Cloneable {
    /**
     * Fixed once built here, while Bukkit lets setType and setAmount change both.
     */
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** A copy; changes reach the item only through setItemMeta. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        } else if (meta != null) {
            return meta.clone();
        }
        boolean potion = type == Material.POTION || type == Material.SPLASH_POTION || type == Material.LINGERING_POTION;
        return potion ? new PotionMeta() : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && (meta.hasDisplayName() || meta.getLore() != null || meta.hasEnchants()
                || meta instanceof PotionMeta potion && potion.getBasePotionData() != null
                || meta.getDamage() != 0 || meta.getRepairCost() != 0);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.setItemMeta(meta);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) {
            map.put("amount", amount);
        }
        // As in Bukkit, the meta stays an object; only YamlConfiguration knows how to write it.
        if (hasItemMeta()) {
            map.put("meta", meta.clone());
        }
        return map;
    }

    /** Reads the map serialize() writes. */
    public static ItemStack deserialize(Map<String, Object> map) {
        Material type = Material.matchMaterial(String.valueOf(map.get("type")));
        if (type == null) {
            throw new IllegalArgumentException("Unknown material: " + map.get("type"));
        }
        ItemStack item = new ItemStack(type, map.get("amount") instanceof Number amount ? amount.intValue() : 1);
        if (type != Material.AIR && map.get("meta") instanceof ItemMeta meta) {
            item.setItemMeta(meta);
        }
        return item;
    }

    /** One line for the console, e.g. DIAMOND_SWORD x1 "Kit Sword" {SHARPNESS 5} potion=SWIFTNESS+extended. */
    @Override
    public String toString() {
        // Bukkit's toString prints a different form, ItemStack{TYPE x amount, meta}; this stub
        // writes its own shorter line.
        StringBuilder text = new StringBuilder(type + " x" + amount);
        if (meta != null && meta.hasDisplayName()) {
            text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        }
        if (meta != null && meta.hasEnchants()) {
            text.append(meta.getEnchants().entrySet().stream().map(entry -> entry.getKey() + " " + entry.getValue())
                    .collect(Collectors.joining(", ", " {", "}")));
        }
        if (meta instanceof PotionMeta potion && potion.getBasePotionData() != null) {
            PotionData base = potion.getBasePotionData();
            text.append(" potion=").append(base.getType());
            text.append(base.isExtended() ? "+extended" : "").append(base.isUpgraded() ? "+upgraded" : "");
        }
        return text.toString();
    }
}
