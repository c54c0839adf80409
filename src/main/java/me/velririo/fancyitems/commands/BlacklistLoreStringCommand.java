/*
 * Lets staff add or remove phrases in the `blacklist_name` and `blacklist_lore` config lists; the
 * lore list is the one `/relore` consults. The phrase is every argument from the third onward,
 * joined with spaces and lowercased. Each change reads the list from config, edits it, sets it
 * back and saves the config file so it persists. Unknown actions or list types fall through to a
 * usage message.
 */
package me.velririo.fancyitems.commands;

import java.util.Arrays;
import java.util.List;

import me.velririo.fancyitems.main.Main;
import me.velririo.fancyitems.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public class BlacklistLoreStringCommand implements TabExecutor {

    private Main plugin;
    public BlacklistLoreStringCommand(Main plugin){
        this.plugin = plugin;
        // Constructing the object registers it as the executor of `fiblacklist`.
        plugin.getCommand("fiblacklist").setExecutor(this);
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("fancyitems.manageblacklist")){
            sender.sendMessage(Utils.chat("&cYou do not have permission to use this command!"));
            return true;
        }
        // At least three arguments are needed because the phrase starts at index 2. For example,
        // `/fiblacklist add lore Bad Word` has four arguments and stores `bad word`.
        if (args.length <= 2){
            sender.sendMessage(Utils.chat("&c/fiblacklist [add/remove] [name/lore] [args]"));
            return true;
        }
        if (args[0].equalsIgnoreCase("add")) {
            if (args[1].equalsIgnoreCase("name")){
                // Duplicates are detected by exact match against the lowercased phrase. An
                // existing entry stored with capitals would therefore not count as the same
                // phrase.
                List<String> blacklist = plugin.getConfig().getStringList("blacklist_name");
                if (!blacklist.contains(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase())){
                    blacklist.add(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase());
                    // The edited list must be set back under the same key and saved. Otherwise the
                    // change would not be written to the config file.
                    plugin.getConfig().set("blacklist_name", blacklist);
                    plugin.saveConfig();
                    sender.sendMessage(Utils.chat("&2" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&a added to name blacklist!"));
                    return true;
                } else {
                    sender.sendMessage(Utils.chat("&4" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&c already exists in blacklist"));
                    return true;
                }
            } else if (args[1].equalsIgnoreCase("lore")){
                List<String> blacklist = plugin.getConfig().getStringList("blacklist_lore");
                if (!blacklist.contains(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase())){
                    blacklist.add(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase());
                    plugin.getConfig().set("blacklist_lore", blacklist);
                    plugin.saveConfig();
                    sender.sendMessage(Utils.chat("&2" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&a added to lore blacklist!"));
                    return true;
                } else {
                    sender.sendMessage(Utils.chat("&4" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&c already exists in blacklist"));
                    return true;
                }
            }
        } else if (args[0].equalsIgnoreCase("remove")){
            if (args[1].equalsIgnoreCase("name")){
                List<String> blacklist = plugin.getConfig().getStringList("blacklist_name");
                if (blacklist.contains(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase())){
                    // `List.remove` with a string removes only the first equal entry.
                    blacklist.remove(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase());
                    plugin.getConfig().set("blacklist_name", blacklist);
                    plugin.saveConfig();
                    sender.sendMessage(Utils.chat("&2" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&a removed from name blacklist!"));
                    return true;
                } else {
                    sender.sendMessage(Utils.chat("&2" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&a does not exist in name blacklist"));
                    return true;
                }
            } else if (args[1].equalsIgnoreCase("lore")){
                List<String> blacklist = plugin.getConfig().getStringList("blacklist_lore");
                if (blacklist.contains(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase())){
                    blacklist.remove(String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase());
                    plugin.getConfig().set("blacklist_lore", blacklist);
                    plugin.saveConfig();
                    sender.sendMessage(Utils.chat("&2" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&a removed from lore blacklist!"));
                    return true;
                } else {
                    sender.sendMessage(Utils.chat("&2" + String.join(" ", Arrays.copyOfRange(args, 2, args.length)).toLowerCase() + "&a does not exist in lore blacklist"));
                    return true;
                }
            }
        }
        // Reached when the action is neither `add` nor `remove`, or the list type is neither
        // `name` nor `lore`.
        sender.sendMessage(Utils.chat("&c/fiblacklist [add/remove] [name/lore] [args]"));
        return true;
    }

    /**
     * Suggests the action first, then the list type. After that it returns null, so the phrase
     * itself gets no custom suggestions.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1){
            return Arrays.asList("add", "remove");
        } else if (args.length == 2) {
            return Arrays.asList("name", "lore");
        } else {
            return null;
        }
    }
}
