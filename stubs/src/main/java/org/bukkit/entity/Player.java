// Stand-in for Bukkit's Player: a name, an inventory, exactly the permissions it was given (a leading
// '-' sets one to false), and the messages sent to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {
    private final String name;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();

    public Player(String name, Collection<String> permissions) {
        this.name = name;
        for (String permission : permissions) {
            this.permissions.put(permission.replaceFirst("^-", ""), !permission.startsWith("-"));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** The messages this player got, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean hasPermission(String permission) {
        // A permission that was never given is false here, even for operators, whereas Bukkit
        // falls back to the permission's default, which grants unregistered ones to operators.
        return permissions.getOrDefault(permission, false);
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.entrySet().stream()
                .map(entry -> new PermissionAttachmentInfo(entry.getKey(), entry.getValue()))
                .collect(Collectors.toSet());
    }
}
