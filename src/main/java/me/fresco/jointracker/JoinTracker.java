/*
 * Keeps per-subdomain counts of first-time joins and repeat joins. SubdomainListener feeds them
 * through recordJoin, and JoinCommand reads them through the getters, which return the live maps.
 * seenPlayers remembers which player IDs have come in through each subdomain, so a second login
 * counts as a rejoin. An optional repeating task clears all three maps every reset-joins minutes.
 * reloadConfigValues must run before startResetTask so that the timer uses the current interval.
 */
package me.fresco.jointracker;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.java.JavaPlugin;

public class JoinTracker extends JavaPlugin {
    private final Map<String, AtomicInteger> joinCounts = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> rejoinCounts = new ConcurrentHashMap<>();
    /**
     * Players are tracked separately per subdomain, so one player can count as a new join on two
     * different subdomains.
     */
    private final Map<String, Set<UUID>> seenPlayers = new ConcurrentHashMap<>();
    private int resetIntervalMinutes;
    /**
     * A value of -1 means no reset task is scheduled.
     */
    private int resetTaskId = -1;

    @Override
    public void onEnable() {

        // This writes the bundled config only if none exists, so the interval read next has a file
        // to come from.
        saveDefaultConfig();
        reloadConfigValues();

        // Register global login listener for subdomain tracking
        getServer().getPluginManager().registerEvents(new SubdomainListener(this), this);
        JoinCommand joinCmd = new JoinCommand(this);
        getCommand("trackjoins").setExecutor(joinCmd);
        getCommand("trackjoins").setTabCompleter(joinCmd);

        // This runs after reloadConfigValues because it schedules using resetIntervalMinutes.
        startResetTask();

        getLogger().info("JoinTracker enabled!");
    }

    @Override
    public void onDisable() {
        if (resetTaskId != -1) {
            getServer().getScheduler().cancelTask(resetTaskId);
        }
        joinCounts.clear();
        rejoinCounts.clear();
        seenPlayers.clear();
        getLogger().info("JoinTracker disabled.");
    }

    public void reloadConfigValues() {
        reloadConfig();
        // The interval defaults to 60 when the key is absent; zero or a negative value turns off
        // periodic resets.
        resetIntervalMinutes = getConfig().getInt("reset-joins", 60);
    }

    public void startResetTask() {
        // Cancelling any earlier task first means repeated calls on reload leave a single timer
        // from this method.
        if (resetTaskId != -1) {
            getServer().getScheduler().cancelTask(resetTaskId);
            resetTaskId = -1;
        }
        if (resetIntervalMinutes <= 0) return;
        // Minutes become server ticks at 20 per second, so 60 minutes gives 72,000 ticks; 60L
        // forces long arithmetic. The value serves as both the first delay and the period.
        long ticks = resetIntervalMinutes * 60L * 20L;
        resetTaskId = getServer().getScheduler().runTaskTimerAsynchronously(
                this, this::resetAllCounts, ticks, ticks
        ).getTaskId();
    }

    public void recordJoin(String subdomain, UUID playerId) {
        // newKeySet gives a concurrent set, because the reset task clears these maps from an
        // asynchronous thread.
        Set<UUID> seen = seenPlayers.computeIfAbsent(subdomain, k -> ConcurrentHashMap.newKeySet());
        // add returns true if playerId wasn't present
        if (seen.add(playerId)) {
            // New player → join
            joinCounts.computeIfAbsent(subdomain, k -> new AtomicInteger(0)).incrementAndGet();
        } else {
            // Already seen this player → rejoin
            rejoinCounts.computeIfAbsent(subdomain, k -> new AtomicInteger(0)).incrementAndGet();
        }
    }

    /**
     * seenPlayers is cleared as well, so players who return after a reset count as new joins
     * again.
     */
    public void resetAllCounts() {
        joinCounts.clear();
        rejoinCounts.clear();
        seenPlayers.clear();
        getLogger().info("All join counters have been reset.");
    }

    public Map<String, AtomicInteger> getJoinCounts() {
        return joinCounts;
    }

    public Map<String, AtomicInteger> getRejoinCounts() {
        return rejoinCounts;
    }

    public int getResetIntervalMinutes() {
        return resetIntervalMinutes;
    }

}
