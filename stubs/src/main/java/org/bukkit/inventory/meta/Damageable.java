// Stand-in for the Bukkit API, not the real one: item meta that records wear damage.
package org.bukkit.inventory.meta;

public interface Damageable {
    void setDamage(int damage);

    int getDamage();
}
