// Stand-in for Bukkit's Player: one name is always one player.
package org.bukkit.entity;

import java.util.UUID;

public class Player {
    private final UUID uniqueId;

    public Player(String name) {
        uniqueId = UUID.nameUUIDFromBytes(name.getBytes());
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
