// Stand-in for a Bukkit server, doing a server's part for one plug-in: it reads plugin.yml, enables
// the main class, and hands command lines and tab-completion requests to the plug-in's commands.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;
import standin.MemoryEconomy;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Player> players = new ArrayList<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Adds a plugin named Vault and an in-memory economy in which each player starts with this balance. */
    public void installVault(double balance) {
        pluginManager.addPlugin(() -> "Vault");
        servicesManager.register(Economy.class, new MemoryEconomy(balance));
    }

    /** Brings a player online who holds exactly these permissions. */
    public Player join(String name, String... permissions) {
        Player player = new Player(name, Arrays.asList(permissions));
        players.add(player);
        return player;
    }

    /**
     * Reads plugin.yml from the loader, creates the main class and enables it, with its data in
     * dataFolder, or in plugins/NAME when that is null.
     */
    public JavaPlugin load(ClassLoader loader, File dataFolder) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("plugin.yml not found");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            for (Object command : map.keySet()) {
                commands.put(command.toString(), new PluginCommand());
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, dataFolder != null ? dataFolder : new File("plugins", name));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs a command line such as "/rename Sword"; false when no such command is known. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /**
     * The completions for the last word of a command line; where the command gives none, the
     * names of online players that start with that word.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return null;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> completions = command.tabComplete(sender, words[0], args);
        if (completions == null) {
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
            completions = new ArrayList<>();
            for (Player player : players) {
                if (player.getName().toLowerCase().startsWith(last)) {
                    completions.add(player.getName());
                }
            }
        }
        return completions;
    }
}
