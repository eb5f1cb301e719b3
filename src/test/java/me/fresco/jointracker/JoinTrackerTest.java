/*
 * Boots the stub server in a temporary folder, loads JoinTracker through the plugin.yml on the
 * test class path, then drives it with logins, commands, tab completion and scheduler ticks. start
 * must run first in each test, because every other helper uses the server and plugin it sets. A
 * sender built with op true holds every permission and one with op false holds none. run returns
 * the replies in the order they were sent.
 */
package me.fresco.jointracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoinTrackerTest {
    @TempDir
    Path folder;
    private Server server;
    private JoinTracker plugin;

    private void start(String config) throws Exception {
        // The config is written before loading because saveDefaultConfig leaves an existing file
        // alone, so the plugin reads this text instead of the default.
        if (config != null) writeConfig(config);
        server = new Server(folder.toFile());
        plugin = (JoinTracker) server.load(getClass().getClassLoader());
    }

    private void writeConfig(String config) throws Exception {
        Files.createDirectories(folder.resolve("plugins/JoinTracker"));
        Files.writeString(folder.resolve("plugins/JoinTracker/config.yml"), config);
    }

    private List<String> run(boolean op, String line) {
        List<String> out = new ArrayList<>();
        server.dispatch(new CommandSender(op, out::add), line);
        return out;
    }

    private List<String> complete(boolean op, String line) {
        return server.tabComplete(new CommandSender(op, null), line);
    }

    private boolean countedAfterTicks(int ticks) {
        // The scheduler keeps its tick count, so ticks add up across calls within one test.
        for (int i = 0; i < ticks; i++) server.getScheduler().tick();
        return !plugin.getJoinCounts().isEmpty();
    }

    @Test
    void enableWritesDefaultConfigAndDisableClearsCounts() throws Exception {
        start(null);
        assertTrue(Files.readString(folder.resolve("plugins/JoinTracker/config.yml")).contains("reset-joins: 60"));
        assertEquals(List.of("No joins have been tracked yet."), run(true, "trackjoins"));
        server.login("Steve", "play.example.com", null);
        server.stop();
        assertTrue(plugin.getJoinCounts().isEmpty());
    }

    @Test
    void loginsCountPerSubdomainAndListMostFirst() throws Exception {
        start(null);
        InetAddress local = InetAddress.getLoopbackAddress();
        // Port and letter case are folded, so the first three logins are one play join and two
        // rejoins; example.com and .example.com add no entry.
        for (String host : List.of("play.example.com:25565", "PLAY.Example.com", "play.example.com", "example.com", ".example.com")) {
            server.login("Steve", host, local);
        }
        server.login("Alex", "mc.example.com", local);
        // The hostname is a bare IP, so the expected mc entry (Alex plus Ann, 2 joins) comes from
        // the address's host name mc.example.net.
        server.login("Ann", "127.0.0.1:25565", InetAddress.getByAddress("mc.example.net", local.getAddress()));
        assertEquals(List.of("play, 1 joins, 2 rejoins", "mc, 2 joins, 0 rejoins"), run(true, "trackjoins"));
    }

    @Test
    void reloadNeedsPermissionAndReschedulesTheReset() throws Exception {
        start("reset-joins: 1");
        writeConfig("reset-joins: 0");
        assertEquals(List.of("No permission."), run(false, "trackjoins reload"));
        // The refused reload leaves the interval at 1 even though the file now says 0.
        assertEquals(1, plugin.getResetIntervalMinutes());
        assertEquals(List.of("JoinTracker config reloaded."), run(true, "trackjoins RELOAD"));
        server.login("Steve", "play.example.com", null);
        // Counts must survive 100000 ticks, far past the 1200 ticks of the old one-minute reset,
        // so the reload has to drop that schedule.
        assertTrue(countedAfterTicks(100000));
    }

    @Test
    void tabCompletesReloadOnlyWithPermission() throws Exception {
        start(null);
        assertEquals(List.of("reload"), complete(true, "trackjoins "));
        // Matching ignores case, and the trailing space in the previous line gives an empty last
        // argument that matches everything.
        assertEquals(List.of("reload"), complete(true, "trackjoins RE"));
        assertEquals(List.of(), complete(false, "trackjoins re"));
        assertEquals(List.of(), complete(true, "trackjoins list"));
    }

    @Test
    void countsResetEveryResetJoinsMinutesSixtyWithoutTheKey() throws Exception {
        start("other: 1");
        server.login("Steve", "play.example.com", null);
        // Sixty minutes at 20 ticks a second is 72000 ticks, so counts are still there after tick
        // 71999 and gone once tick 72000 runs.
        assertTrue(countedAfterTicks(71999));
        assertFalse(countedAfterTicks(1));
    }
}
