// Stand-in for Bukkit's CommandSender: the console holds every permission, a player none.
package org.bukkit.command;

import java.util.function.Consumer;

public class CommandSender {
    private final boolean allPermissions;
    private final Consumer<String> out;

    public CommandSender(boolean allPermissions, Consumer<String> out) {
        this.allPermissions = allPermissions;
        this.out = out;
    }

    public void sendMessage(String message) {
        out.accept(message);
    }

    public boolean hasPermission(String name) {
        return allPermissions;
    }
}
