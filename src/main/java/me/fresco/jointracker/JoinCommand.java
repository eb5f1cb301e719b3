/*
 * Handles the trackjoins command. A first argument of "reload" rereads the config and restarts the
 * reset timer, but only for senders with the reload permission. Any other use prints each
 * subdomain's join and rejoin counts from the plugin's live maps, highest combined total first.
 * Tab completion offers "reload" only for the first argument, only when it matches the typed
 * prefix and only if the sender holds the permission.
 */
package me.fresco.jointracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class JoinCommand implements CommandExecutor, TabCompleter {
    private final JoinTracker plugin;

    public JoinCommand(JoinTracker plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Arguments after "reload" are ignored; any other first argument, or none, falls through
        // to the listing.
        if (args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("jointracker.reload")) {
                sender.sendMessage("No permission.");
                return true;
            }
            // The config must be reread before the restart so that startResetTask schedules with
            // the new interval.
            plugin.reloadConfigValues();
            plugin.startResetTask();
            sender.sendMessage("JoinTracker config reloaded.");
            return true;
        }

        Map<String, AtomicInteger> jc = plugin.getJoinCounts();
        Map<String, AtomicInteger> rc = plugin.getRejoinCounts();
        // A subdomain appears only in the maps that have counted it, so there is nothing to show
        // only when both are empty.
        if (jc.isEmpty() && rc.isEmpty()) {
            sender.sendMessage("No joins have been tracked yet.");
            return true;
        }

        // Merge all subdomains from both maps
        Map<String, AtomicInteger> merged = new HashMap<>(jc);
        // The values in merged are never read; it only supplies the union of keys, and the sort
        // and output read jc and rc directly.
        rc.forEach(merged::putIfAbsent);

        merged.keySet().stream()
                .sorted((a, b) -> {
                    // The sort key is joins plus rejoins, with a subdomain missing from a map
                    // counting 0 there: 3 joins and 2 rejoins give 5, which sorts ahead of a total
                    // of 4.
                    int countA = (jc.containsKey(a) ? jc.get(a).get() : 0) + (rc.containsKey(a) ? rc.get(a).get() : 0);
                    int countB = (jc.containsKey(b) ? jc.get(b).get() : 0) + (rc.containsKey(b) ? rc.get(b).get() : 0);
                    return Integer.compare(countB, countA);
                })
                .forEach(sub -> sender.sendMessage(sub + ", " +
                        (jc.containsKey(sub) ? jc.get(sub).get() : 0) + " joins, " +
                        (rc.containsKey(sub) ? rc.get(sub).get() : 0) + " rejoins"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        // Lowercasing the typed text lets "REL" complete to "reload".
        if (args.length == 1 && "reload".startsWith(args[0].toLowerCase()) && sender.hasPermission("jointracker.reload")) {
            completions.add("reload");
        }
        return completions;
    }
}
