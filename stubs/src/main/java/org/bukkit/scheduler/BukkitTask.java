// Stand-in for Bukkit's BukkitTask.
package org.bukkit.scheduler;

/**
 * Only the id is exposed, while Bukkit's task also offers cancel and owner queries.
 */
public class BukkitTask {
    int taskId;
    Runnable task;
    long nextRun;
    long period;

    public int getTaskId() {
        return taskId;
    }
}
