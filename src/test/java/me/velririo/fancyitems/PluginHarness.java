/*
 * Enables the plugin the way a server would. Server.load reads plugin.yml from the test class
 * loader, builds the main class and calls onEnable, with the caller's folder as the data folder.
 * startWithVault installs the economy before loading. After that, join, run, held and balance let
 * a test act as a player and read back the reply text, the held item and the account.
 */
package me.velririo.fancyitems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.velririo.fancyitems.main.Main;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** The plug-in enabled on the stand-in server from plugin.yml, as a server would enable it. */
final class PluginHarness {
    /**
     * A new Server per harness, so commands and online players never carry over between tests.
     */
    final Server server = new Server();
    Main plugin;

    static PluginHarness start(Path dataFolder) throws Exception {
        return startWithVault(dataFolder, null);
    }

    static PluginHarness startWithVault(Path dataFolder, Double balance) throws Exception {
        PluginHarness harness = new PluginHarness();
        if (balance != null) {
            // This must come before load, because Main.onEnable calls VaultHook.setupEconomy,
            // which looks for Vault only at that moment.
            harness.server.installVault(balance);
        }
        harness.plugin = (Main) harness.server.load(PluginHarness.class.getClassLoader(), dataFolder.toFile());
        return harness;
    }

    /** A player with these permissions, holding a diamond sword. */
    Player join(String... permissions) {
        Player player = server.join("Steve", permissions);
        // Each joined player gets a new sword; tests that need an empty hand replace it with AIR.
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        return player;
    }

    /** Runs the command line as the player and returns the messages it got, without colours. */
    String run(Player player, String line) {
        // Cleared first, so the result holds only the messages from this line.
        player.getMessages().clear();
        server.dispatch(player, line);
        // Several messages are joined with "\n" and codes are stripped, so tests compare plain
        // text.
        return ChatColor.stripColor(String.join("\n", player.getMessages()));
    }

    ItemMeta held(Player player) {
        return player.getInventory().getItemInMainHand().getItemMeta();
    }

    double balance(Player player) {
        // Only meaningful after startWithVault, which registered the in-memory economy.
        return server.getServicesManager().load(Economy.class).getBalance(player);
    }

    /** A console: not a player, holding every permission. */
    static final class Console implements CommandSender {
        final List<String> messages = new ArrayList<>();

        public void sendMessage(String message) {
            messages.add(ChatColor.stripColor(message));
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String permission) {
            // Granting everything means any refusal a console gets comes from its not being a
            // player.
            return true;
        }

        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            return Set.of();
        }
    }
}
