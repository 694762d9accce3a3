// Stand-in for the Bukkit API, not the real one: an item's name, lore, enchantments, damage and repair cost,
// and the map YamlConfiguration writes it as.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * In Bukkit ItemMeta is an interface whose objects come from the item factory; here it is a plain
 * class that can be built with new.
 */
public class ItemMeta implements Damageable, Repairable, Cloneable {
    private String displayName;
    // Replaced, never changed in place, so a clone may share it.
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private int damage;
    private int repairCost;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    /** Levels above 10 are refused unless ignoreLevelRestriction is true. */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Bukkit checks the level against the enchantment's own start and maximum levels rather
        // than a fixed 10, so a level above the maximum, or below the start, is refused there but
        // kept here.
        if (level > 10 && !ignoreLevelRestriction) {
            return false;
        }
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setRepairCost(int cost) {
        repairCost = cost;
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("meta-type", this instanceof PotionMeta ? "POTION" : "UNSPECIFIC");
        if (hasDisplayName()) {
            data.put("display-name", displayName);
        }
        if (lore != null) {
            data.put("lore", getLore());
        }
        if (hasEnchants()) {
            Map<String, Object> names = new LinkedHashMap<>();
            enchants.forEach((enchant, level) -> names.put(enchant.getName(), level));
            data.put("enchants", names);
        }
        if (this instanceof PotionMeta potion && potion.getBasePotionData() != null) {
            PotionData base = potion.getBasePotionData();
            data.put("potion", base.getType().name());
            data.put("extended", base.isExtended());
            data.put("upgraded", base.isUpgraded());
        }
        if (damage != 0) {
            data.put("damage", damage);
        }
        if (repairCost != 0) {
            data.put("repair-cost", repairCost);
        }
        return data;
    }

    /** Reads the map serialize() writes. Unknown enchantment names are skipped. */
    public static ItemMeta deserialize(Map<?, ?> data) {
        ItemMeta meta = "POTION".equals(data.get("meta-type")) ? new PotionMeta() : new ItemMeta();
        if (data.get("display-name") != null) {
            meta.setDisplayName(String.valueOf(data.get("display-name")));
        }
        if (data.get("lore") instanceof List<?> lines) {
            List<String> lore = new ArrayList<>();
            for (Object line : lines) {
                lore.add(String.valueOf(line));
            }
            meta.setLore(lore);
        }
        if (data.get("enchants") instanceof Map<?, ?> names) {
            for (Map.Entry<?, ?> entry : names.entrySet()) {
                Enchantment enchant = Enchantment.getByName(String.valueOf(entry.getKey()));
                if (enchant != null) {
                    meta.addEnchant(enchant, ((Number) entry.getValue()).intValue(), true);
                }
            }
        }
        if (meta instanceof PotionMeta potion && data.get("potion") != null) {
            PotionType potionType = PotionType.valueOf(String.valueOf(data.get("potion")));
            potion.setBasePotionData(new PotionData(potionType, Boolean.TRUE.equals(data.get("extended")),
                    Boolean.TRUE.equals(data.get("upgraded"))));
        }
        if (data.get("damage") instanceof Number number) {
            meta.setDamage(number.intValue());
        }
        if (data.get("repair-cost") instanceof Number cost) {
            meta.setRepairCost(cost.intValue());
        }
        return meta;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
