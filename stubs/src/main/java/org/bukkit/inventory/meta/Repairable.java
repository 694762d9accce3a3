// Stand-in for the Bukkit API, not the real one: item meta that records an anvil repair cost.
package org.bukkit.inventory.meta;

public interface Repairable {
    void setRepairCost(int cost);

    int getRepairCost();
}
