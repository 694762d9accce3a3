// Stand-in for the Bukkit API, not the real one: item meta of a potion, with its base potion.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private PotionData basePotionData;

    public PotionData getBasePotionData() {
        return basePotionData;
    }

    public void setBasePotionData(PotionData data) {
        basePotionData = data;
    }

    public void setBasePotionType(PotionType type) {
        basePotionData = new PotionData(type);
    }

    @Override
    public PotionMeta clone() {
        return (PotionMeta) super.clone();
    }
}
