// Stand-in for the Bukkit API, not the real one: 36 storage slots (the contents), four armour
// slots (boots, leggings, chestplate, helmet) and the off-hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];
    private ItemStack offHand;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    /** Null empties all four armour slots. */
    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < armor.length; i++) {
            armor[i] = items != null && i < items.length ? items[i] : null;
        }
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        this.offHand = item;
    }
}
