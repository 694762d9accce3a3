// Stand-in for the Bukkit API, not the real one: who clicks in an inventory view.
package org.bukkit.entity;

public abstract class HumanEntity extends LivingEntity {
}
