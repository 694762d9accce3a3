// Stand-in for the Bukkit API, not the real one: the root of the entities the events name.
package org.bukkit.entity;

public abstract class LivingEntity {
}
