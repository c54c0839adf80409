/*
 * Handles the rename command. A player holding an item gives a new name as the arguments, and
 * onCommand runs that name through a series of gates before writing it to the held item. The gates
 * run in a fixed order: player check, a broad permission gate, the blacklist, the length limit,
 * colour codes, then each format code. Only after all of them pass is the item meta built, the
 * lore cleaned and signed, and any economy charge taken. Every rejection sends a red message and
 * returns true, so the server never prints usage text.
 */
package me.velririo.fancyitems.commands;

import java.util.ArrayList;
import java.util.List;

import me.velririo.fancyitems.main.Main;
import me.velririo.fancyitems.pluginhooks.VaultHook;
import me.velririo.fancyitems.utils.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ChangeNameCommand implements CommandExecutor {
    private final Main plugin;

    /**
     * Upper-case letter variants are listed too, so '&A' is caught as well as '&a'; digits have
     * only one form.
     */
    private String[] colourCodes = new String[] {"&0", "&1", "&2", "&3", "&4", "&5", "&6", "&7", "&8", "&9", "&a", "&b", "&c", "&d", "&e", "&f", "&A", "&B", "&C", "&D", "&E", "&F"};

    /**
     * Registering in the constructor means creating one instance is enough to bind the rename
     * command to this executor.
     */
    public ChangeNameCommand(final Main plugin) {
        this.plugin = plugin;
        plugin.getCommand("rename").setExecutor(this);
    }

    @SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String cmdname, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage(Utils.chat("&cOnly players can do this")); return true; }

    	// Holding any one of these permissions is enough to pass. The checks below then decide
    	// which codes are actually allowed, so a player with only fancyitems.name.format.bold can
    	// rename but cannot use colours.
    	if (!sender.hasPermission("fancyitems.name.color") && !sender.hasPermission("fancyitems.name") && !sender.hasPermission("fancyitems.name.*")
    			&& !sender.hasPermission("fancyitems.name.format") && !sender.hasPermission("fancyitems.name.format.bold") && !sender.hasPermission("fancyitems.name.format.strikethrough")
				&& !sender.hasPermission("fancyitems.name.format.italic") && !sender.hasPermission("fancyitems.name.format.underline")
				&& !sender.hasPermission("fancyitems.name.format.obfuscated") && !sender.hasPermission("fancyitems.name.format.reset")) {
    		sender.sendMessage(Utils.chat("&cYou do not have permission to change the names of items."));
			return true;
    	}
        
        // With no arguments the command ends silently and leaves the item untouched.
        if (args.length == 0) { return true; }

        String name = String.join(" ", args);
        
        if (!sender.hasPermission("fancyitems.ignoreblacklist")) {
        	// The blacklist matches substrings after colour is stripped, with both sides
        	// lower-cased. With 'admin' blacklisted, 'Super AdMin' is refused because its
        	// lower-cased form contains 'admin'.
        	String coloredName = Utils.chat(name);
            for (String forbiddenline : plugin.getConfig().getStringList("blacklist_name")) {
                if (ChatColor.stripColor(coloredName).toLowerCase().contains(forbiddenline.toLowerCase())) { 
                	sender.sendMessage(Utils.chat("&cYou've used blacklisted string '" + forbiddenline + "' in the name. Please use something else."));
                	return true; 
                }
            }
		}
        if (!sender.hasPermission("fancyitems.ignoremaxlength")) {
            // Length is measured on the raw joined text with codes included, so '&cSword' counts
            // as 7 characters.
            if (name.length() > plugin.getConfig().getInt("name_max_length")) { sender.sendMessage(Utils.chat("&cName has exceeded max allowed length of " + plugin.getConfig().getInt("name_max_length"))); return true;}
        }
        // Any colour code anywhere in the name rejects it unless the sender has
        // fancyitems.name.color.
        for (String color : colourCodes) {
        	if (!sender.hasPermission("fancyitems.name.color")) {
                if (name.contains(color)) { sender.sendMessage(Utils.chat("&cYou are not allowed to use color codes")); return true; }
        	}
        }
        // Each format code is allowed by its own permission, by fancyitems.name.format or by
        // fancyitems.name.*. Both letter cases of the code are checked.
        if (!sender.hasPermission("fancyitems.name.*") && !sender.hasPermission("fancyitems.name.format.bold") && !sender.hasPermission("fancyitems.name.format")) {
        	if (name.contains("&l") || name.contains("&L")) {sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &lBold")); return true; }
        }
        if (!sender.hasPermission("fancyitems.name.*") && !sender.hasPermission("fancyitems.name.format.strikethrough") && !sender.hasPermission("fancyitems.name.format")) {
        	if (name.contains("&m") || name.contains("&M")) {sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &mStrikethrough")); return true; }
        }
        if (!sender.hasPermission("fancyitems.name.*") && !sender.hasPermission("fancyitems.name.format.underline") && !sender.hasPermission("fancyitems.name.format")) {
        	if (name.contains("&n") || name.contains("&N")) {sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &nUnderline")); return true; }
        }
        if (!sender.hasPermission("fancyitems.name.*") && !sender.hasPermission("fancyitems.name.format.obfuscated") && !sender.hasPermission("fancyitems.name.format")) {
        	if (name.contains("&k") || name.contains("&K")) {sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &kObfuscated")); return true; }
        }
        if (!sender.hasPermission("fancyitems.name.*") && !sender.hasPermission("fancyitems.name.format.italic") && !sender.hasPermission("fancyitems.name.format")) {
        	if (name.contains("&o") || name.contains("&O")) {sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &oItalic")); return true; }
        }
        if (!sender.hasPermission("fancyitems.name.*") && !sender.hasPermission("fancyitems.name.format.reset") && !sender.hasPermission("fancyitems.name.format")) {
        	if (name.contains("&r") || name.contains("&R")) {sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &rReset")); return true; }
        }

        ItemStack inhanditem = ((Player) sender).getInventory().getItemInMainHand();
        if (inhanditem.getType() != Material.AIR) {
            ItemMeta meta = inhanditem.getItemMeta();
            // The configured prefix is prepended before conversion and is not subject to the code
            // checks above.
            meta.setDisplayName(Utils.chat(plugin.getConfig().getString("name_prefix") + name));

            // Existing lore is rebuilt rather than copied. Lines containing '*' or '`', and lines
            // that are blank once colour is removed, are dropped. The signature added below
            // contains '`', so an earlier signature is removed here and renaming twice leaves one
            // signature, not two.
            List<String> itemlore = new ArrayList<>();
            if (meta.hasLore()) {
            	for (String line : inhanditem.getItemMeta().getLore()) {
            		if (!line.contains("*") && !line.contains("`") && !ChatColor.stripColor(line).isEmpty()) {   
            			itemlore.add(line); 
            		}
            	}
            }
            // The signature is added only when force_signature is on and the sender lacks the
            // bypass permission.
            if (plugin.getConfig().getBoolean("force_signature")&& !sender.hasPermission("fancyitems.ignoreforcesignature")) {
                itemlore.add(Utils.chat("&7[" + ((Player) sender).getName()) + Utils.chat("]&0`"));
            }
            meta.setLore(itemlore);
            
            // No charge is made when Vault is not in use, when the sender can bypass the price, or
            // when the configured cost is 0.
            if (VaultHook.getInstance().useVault() && !sender.hasPermission("fancyitems.ignorerenameprice") && plugin.getConfig().getDouble("vault_cost_changename") != 0) {
            	// The meta edits above take effect only at setItemMeta below, after payment. An
            	// insufficient balance therefore returns before that call and leaves the held item
            	// unchanged.
            	if (VaultHook.getInstance().getEconomy().getBalance((Player) sender) >= plugin.getConfig().getDouble("vault_cost_changename")) {
            		VaultHook.getInstance().getEconomy().withdrawPlayer((Player) sender, plugin.getConfig().getDouble("vault_cost_changename"));
            		sender.sendMessage(Utils.chat("&a" + plugin.getConfig().getDouble("vault_cost_changename") + " has been taken from your account."));
            	} else { 
            		sender.sendMessage(Utils.chat("&cInsufficient funds, cost: " + plugin.getConfig().getDouble("vault_cost_changename")));
            		return true;
            	}
            }
            
            inhanditem.setItemMeta(meta);
            sender.sendMessage(Utils.chat("&aName changed!"));

        } else {
            sender.sendMessage(Utils.chat("&cYou must be holding an item to add lore to."));
        }
        
        return true;
    }
}
