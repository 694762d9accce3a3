// Stand-in for the Bukkit API, not the real one: runs each task on the server tick its delay names.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private record Task(long dueTick, Runnable runnable) {
    }

    /** Runs on the next tick. */
    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    /** Runs after the given number of ticks, at least one. */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), task));
    }

    /** Drops the runs of the task that are still to come. */
    public void cancel(Runnable task) {
        tasks.removeIf(scheduled -> scheduled.runnable() == task);
    }

    /** Moves time on by one tick (a twentieth of a second) and runs the tasks now due. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) {
            if (task.dueTick() <= currentTick) {
                due.add(task);
            }
        }
        tasks.removeAll(due);
        for (Task task : due) {
            task.runnable().run();
        }
    }
}
