// Stand-in for Bukkit's PlayerLoginEvent.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
    private final Player player;
    private final String hostname;
    private final InetAddress address;

    public PlayerLoginEvent(Player player, String hostname, InetAddress address) {
        this.player = player;
        this.hostname = hostname;
        this.address = address;
    }

    public Player getPlayer() {
        return player;
    }

    public String getHostname() {
        return hostname;
    }

    public InetAddress getAddress() {
        return address;
    }

    /**
     * This is always the same as getAddress, whereas in Bukkit the two can differ.
     */
    public InetAddress getRealAddress() {
        return address;
    }
}
