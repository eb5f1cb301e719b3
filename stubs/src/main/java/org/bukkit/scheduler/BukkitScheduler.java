// Stand-in for Bukkit's BukkitScheduler: timer tasks counted in ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId;
    private long currentTick;

    public synchronized BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask timer = new BukkitTask();
        timer.taskId = ++nextId;
        timer.task = task;
        timer.nextRun = currentTick + delay;
        timer.period = period;
        tasks.add(timer);
        return timer;
    }

    public synchronized void cancelTask(int taskId) {
        tasks.removeIf(timer -> timer.taskId == taskId);
    }

    public synchronized void tick() {
        currentTick++;
        for (BukkitTask timer : List.copyOf(tasks)) {
            if (timer.nextRun == currentTick) {
                timer.nextRun += timer.period;
                // The task runs on the thread calling tick, not on a separate thread as Bukkit's
                // asynchronous tasks do.
                timer.task.run();
            }
        }
    }
}
