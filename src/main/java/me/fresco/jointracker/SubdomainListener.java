/*
 * Listens for player logins and works out which subdomain each player connected through. It first
 * tries the hostname the client sent and, failing that, a reverse lookup of the connection
 * address. It then passes the subdomain with the player's UUID to recordJoin. Logins with no
 * usable subdomain are not counted.
 */
package me.fresco.jointracker;

import java.net.InetAddress;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class SubdomainListener implements Listener {
    private final JoinTracker plugin;

    public SubdomainListener(JoinTracker plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        String sub = null;

        String rawHost = event.getHostname();
        if (rawHost != null && !rawHost.isEmpty()) {
            sub = extractSubdomain(rawHost);
        }

        // Fall back to the reverse-resolved name of the connection address
        if (sub == null) {
            // getRealAddress is preferred, and getAddress is the fallback when it returns null.
            InetAddress address = event.getRealAddress();
            if (address == null) {
                address = event.getAddress();
            }
            if (address != null) {

                String hostName = address.getHostName();

                // getHostName returns the literal IP text when reverse lookup finds no name, and
                // that case is skipped.
                if (hostName != null
                        && !hostName.equals(address.getHostAddress())) {
                    sub = extractSubdomain(hostName);
                }
            }
        }

        // An empty result comes from hosts such as ".example.com", whose first label is blank.
        if (sub == null || sub.isEmpty()) {
            return;
        }

        plugin.recordJoin(sub, event.getPlayer().getUniqueId());
    }

    // Pull subdomain for trimmed host
    private String extractSubdomain(String hostName) {
        String host = hostName.toLowerCase().trim();
        if (host.isEmpty()) return null;

        // Strip port if present
        int colon = host.indexOf(':');
        // For example, "play.example.com:25565" becomes "play.example.com".
        if (colon != -1) {
            host = host.substring(0, colon);
        }

        // IPv4?
        if (host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            return null;
        }

        String[] parts = host.split("\\.");

        // Need at least sub.example.com
        if (parts.length < 3) {
            return null;
        }
        return parts[0];
    }

}
