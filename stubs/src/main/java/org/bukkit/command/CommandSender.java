// Stand-in for Bukkit's CommandSender, with the permission queries of Bukkit's Permissible.
package org.bukkit.command;

import java.util.Set;

import org.bukkit.permissions.PermissionAttachmentInfo;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
