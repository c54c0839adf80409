/*
 * Handles `/relore`, which can add a lore line to the held item, remove one by index, or list the
 * lines. Lore lines that contain `*` or a backtick, or that are empty once colours are stripped,
 * are treated as hidden markers rather than user text. The signature line ends with a backtick.
 * The add and remove paths both rebuild the list from the visible lines only, remembering the last
 * backtick line as the signature and re-appending it at the end. Permissions limit the number of
 * lines, colour codes and format codes. Config supplies the blacklist, the maximum length, the
 * prefix, the forced signature and the Vault price.
 */
package me.velririo.fancyitems.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.velririo.fancyitems.main.Main;
import me.velririo.fancyitems.pluginhooks.VaultHook;
import me.velririo.fancyitems.utils.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;

@SuppressWarnings({"ConstantConditions"})
public class AddLoreCommand implements TabExecutor {
    private Main plugin;
    // Colour codes are listed in both lower and upper case so either spelling is caught. Format
    // codes such as `&l` are checked separately further down.
    private String[] colourCodes = new String[]{"&0", "&1", "&2", "&3", "&4", "&5", "&6", "&7", "&8", "&9", "&a", "&b", "&c", "&d", "&e", "&f", "&A", "&B", "&C", "&D", "&E", "&F"};

    public AddLoreCommand(Main plugin) {
        this.plugin = plugin;
        plugin.getCommand("relore").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String name, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Utils.chat("&cOnly players can do this"));
            return true;
        }
        // Any one of these permissions lets the sender into the command, including `removelore`.
        // Each subcommand then applies its own finer checks, so passing this gate does not by
        // itself allow adding any lines.
        if (!(sender.hasPermission("fancyitems.addlore.color") || sender.hasPermission("fancyitems.addlore") || sender.hasPermission("fancyitems.addlore.*") || sender.hasPermission("fancyitems.addlore.format") || sender.hasPermission("fancyitems.addlore.format.bold") || sender.hasPermission("fancyitems.addlore.format.strikethrough") || sender.hasPermission("fancyitems.addlore.format.italic") || sender.hasPermission("fancyitems.removelore") || sender.hasPermission("fancyitems.addlore.format.underline") || sender.hasPermission("fancyitems.addlore.format.obfuscated") || sender.hasPermission("fancyitems.addlore.format.reset"))) {
            sender.sendMessage(Utils.chat("&cYou do not have permission to add lore to items."));
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage(Utils.chat("&cCorrect usage: /relore add/remove/get [lore/line]"));
            return true;
        }

        if (args[0].equalsIgnoreCase("add")) {
            String lore = null;
            // With no text after `add`, a single space is used. It survives colour stripping as
            // non-empty, so it stays a visible line when the lore is read back.
            if (args.length == 1){
                lore = " ";
            } else {
                lore = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            }
            // The line allowance is the largest N among granted `fancyitems.addlore.lines.N`
            // permissions; negated permissions are ignored. For example, holding `lines.2` and
            // `lines.5` gives 5. The `lines.*` or `addlore.*` permission sets the allowance to
            // 100.
            int allowedlorelines = 0;
            if (!(sender.hasPermission("fancyitems.addlore.lines.*") || sender.hasPermission("fancyitems.addlore.*"))) {
                for (PermissionAttachmentInfo perminfo : sender.getEffectivePermissions()) {
                    String perm = perminfo.getPermission();
                    if (perminfo.getValue() && perm.matches("fancyitems\\.addlore\\.lines\\.[0-9]+") && Integer.parseInt(perm.replace("fancyitems.addlore.lines.", "")) > allowedlorelines) {
                        allowedlorelines = Integer.parseInt(perm.replace("fancyitems.addlore.lines.", ""));
                    }
                }
            } else {
                allowedlorelines = 100;
            }

            // No matching lines permission leaves the allowance at 0, meaning the sender may not
            // add lore at all.
            if (allowedlorelines == 0) {
                sender.sendMessage(Utils.chat("&cYou're not allowed to place any lore on items"));
                return true;
            }
            // The blacklist is matched against the rendered text with colours stripped,
            // case-insensitively. For example, `&cBaD` becomes `BaD`, which matches the entry
            // `bad`, so colour codes cannot be used to split a word past the filter.
            if (!sender.hasPermission("fancyitems.ignoreblacklist")){
                String coloredLore = Utils.chat(lore);
                for (String forbiddenline : plugin.getConfig().getStringList("blacklist_lore")) {
                    if (ChatColor.stripColor(coloredLore).toLowerCase().contains(forbiddenline.toLowerCase())) {
                        sender.sendMessage(Utils.chat("&cYou've used blacklisted string '" + forbiddenline + "' in the lore. Please use something else."));
                        return true;
                    }
                }
            }
            // The length is measured on the raw input, including the `&` codes and before the
            // prefix is added. For example, with a maximum of 10, `&aHelloWorld` has 12 characters
            // and is refused.
            if (!sender.hasPermission("fancyitems.ignoremaxlength") && lore.length() > plugin.getConfig().getInt("lore_max_length")){
                sender.sendMessage(Utils.chat("&cLore has exceeded max allowed length of " + plugin.getConfig().getInt("lore_max_length")));
                return true;
            }
            // Without the colour permission, any occurrence of a listed code is enough to refuse
            // the whole line.
            for (String color : colourCodes) {
                if (!sender.hasPermission("fancyitems.addlore.color") && lore.contains(color)) {
                    sender.sendMessage(Utils.chat("&cYou are not allowed to use color codes"));
                    return true;
                }
            }
            // Each format-code block below follows the same rule: the code is allowed by
            // `addlore.*`, by its own `addlore.format.<name>` permission, or by the general
            // `addlore.format` permission. Both letter cases are rejected otherwise.
            if (!sender.hasPermission("fancyitems.addlore.*") && !sender.hasPermission("fancyitems.addlore.format.bold")
                    && !sender.hasPermission("fancyitems.addlore.format")) {
                if (lore.contains("&l") || lore.contains("&L")){
                    sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &lBold"));
                    return true;
                }
            }
            if (!sender.hasPermission("fancyitems.addlore.*") && !sender.hasPermission("fancyitems.addlore.format.strikethrough")
                    && !sender.hasPermission("fancyitems.addlore.format")) {
                if (lore.contains("&m") || lore.contains("&M")) {
                    sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &mStrikethrough"));
                    return true;
                }
            }
            if (!sender.hasPermission("fancyitems.addlore.*") && !sender.hasPermission("fancyitems.addlore.format.underline")
                    && !sender.hasPermission("fancyitems.addlore.format")) {
                if (lore.contains("&n") || lore.contains("&N")) {
                    sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &nUnderline"));
                    return true;
                }
            }
            if (!sender.hasPermission("fancyitems.addlore.*") && !sender.hasPermission("fancyitems.addlore.format.obfuscated")
                    && !sender.hasPermission("fancyitems.addlore.format")) {
                if (lore.contains("&k") || lore.contains("&K")) {
                    sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &kObfuscated"));
                    return true;
                }
            }
            if (!sender.hasPermission("fancyitems.addlore.*") && !sender.hasPermission("fancyitems.addlore.format.italic")
                    && !sender.hasPermission("fancyitems.addlore.format")) {
                if (lore.contains("&o") || lore.contains("&O")) {
                    sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &oItalic"));
                    return true;
                }
            }
            if (!sender.hasPermission("fancyitems.addlore.*") && !sender.hasPermission("fancyitems.addlore.format.reset")
                    && !sender.hasPermission("fancyitems.addlore.format")) {
                if (lore.contains("&r") || lore.contains("&R")) {
                    sender.sendMessage(Utils.chat("&cYou are not allowed to use format code &rReset"));
                    return true;
                }
            }
            // These two symbols mark hidden lines and the signature, so user text containing them
            // would be filtered out or mistaken for a signature on the next rebuild.
            if (lore.contains("`") || lore.contains("*")){
                sender.sendMessage(Utils.chat("&cYou are not allowed to use symbol ` or * for techincal reasons"));
                return true;
            }
            // the signature line is marked with a trailing ` so it can be recognised later
            String signature = Utils.chat("&7[" + sender.getName());
            signature += Utils.chat("]&0`");

            // The held item is checked only after every text check has passed.
            ItemStack inhanditem = ((Player) sender).getInventory().getItemInMainHand();
            if (inhanditem.getType() == Material.AIR) {
                sender.sendMessage(Utils.chat("&cYou must be holding an item to add lore to."));
                return true;
            }
            ItemMeta meta = inhanditem.getItemMeta();
            List<String> itemlore = new ArrayList<>();
            assert meta != null;
            // Builds the visible lore: lines with a marker or that are blank after colour
            // stripping are dropped. Any line containing a backtick replaces the sender's default
            // signature, so the most recent existing signature is kept instead of being restamped
            // with the current sender's name.
            if (meta.hasLore()) {
                assert inhanditem.getItemMeta().getLore() != null;
                for (String line : inhanditem.getItemMeta().getLore()) {
                    if ((!line.contains("*") && !line.contains("`") && !ChatColor.stripColor(line).isEmpty())) {
                        itemlore.add(line);
                    }
                    if (line.contains("`")){
                        signature = line;
                    }
                }
            }
            // Every visible line containing a blacklisted string, compared without stripping
            // colours, raises the allowance by one per matching entry, so such lines do not use up
            // the sender's quota. For example, with an allowance of 3 and three lines, one of them
            // containing a blacklisted word, the allowance becomes 4 and the add goes ahead.
            for (String l : itemlore){
                for (String f : plugin.getConfig().getStringList("blacklist_lore")) {
                    if (l.toLowerCase().contains(f.toLowerCase())){
                        allowedlorelines++;
                    }
                }
            }
            // Only visible lines count toward the cap, because the signature was dropped during
            // the rebuild.
            if (itemlore.size() < allowedlorelines) {
                // The configured prefix is joined to the text before colour codes are translated,
                // so codes in either part take effect.
                itemlore.add(Utils.chat(plugin.getConfig().getString("lore_prefix") + lore));
                // The signature goes after the new line, keeping it last, and only when
                // `force_signature` is on and the sender lacks the bypass.
                if (plugin.getConfig().getBoolean("force_signature") && !sender.hasPermission("fancyitems.ignoreforcesignature")) {
                    itemlore.add(signature);
                }
                // The price is checked after the new list is built but before it is stored.
                // Insufficient funds therefore return with the item unchanged.
                if (VaultHook.getInstance().useVault() && !sender.hasPermission("fancyitems.ignorereloreprice") && plugin.getConfig().getDouble("vault_cost_addloreline") != 0){
                    if (VaultHook.getInstance().getEconomy().getBalance((Player)sender) < plugin.getConfig().getDouble("vault_cost_addloreline")){
                        sender.sendMessage(Utils.chat("&cInsufficient funds, cost: " + plugin.getConfig().getDouble("vault_cost_addloreline")));
                        return true;
                    } else {
                        VaultHook.getInstance().getEconomy().withdrawPlayer((Player)sender, plugin.getConfig().getDouble("vault_cost_addloreline"));
                        sender.sendMessage(Utils.chat("&a" + plugin.getConfig().getDouble("vault_cost_addloreline") + " has been taken from your account."));
                    }
                }
                meta.setLore(itemlore);
            } else {
                sender.sendMessage(Utils.chat("&cThe item has already reached the allowed lines of lore you're able to put on it"));
                return true;
            }
            inhanditem.setItemMeta(meta);
            sender.sendMessage(Utils.chat("&aLore " + lore + " &aadded!"));
            return true;
        } else if (args[0].equalsIgnoreCase("remove")){
            // A missing or non-numeric argument lands in the catch block, and a negative value is
            // also mapped to -1. In all these cases the error is reported only once the item is
            // known to have lore.
            int linenumber = 0;
            try {
                linenumber = Integer.parseInt(args[1]);
                if (linenumber < 0){
                    linenumber = -1;
                }
            } catch (Exception e){
                linenumber = -1;
            }
            ItemStack inhanditem = ((Player)sender).getInventory().getItemInMainHand();
            if (inhanditem.getType() != Material.AIR){
                ItemMeta meta = inhanditem.getItemMeta();
                List<String> itemlore = new ArrayList();
                if (meta.hasLore()) {
                    if (linenumber == -1){
                        sender.sendMessage(Utils.chat("&cLine number must be integer of at least 0"));
                        return true;
                    }
                    // The default signature carries the sender's name. Any existing backtick line
                    // found in the loop below replaces it.
                    String signature = Utils.chat("&7[" + sender.getName());
                    signature += Utils.chat("]&0`");
                    assert inhanditem.getItemMeta().getLore() != null;
                    for (String line : inhanditem.getItemMeta().getLore()){
                        if ((!line.contains("*") && !line.contains("`") && !ChatColor.stripColor(line).isEmpty())){
                            itemlore.add(line);
                        }
                        if (line.contains("`")){
                            signature = line;
                        }
                    }

                    // The index is 0-based into the visible lines, matching the numbering printed
                    // by `get`.
                    if (linenumber >= itemlore.size()){
                        sender.sendMessage(Utils.chat("&cInvalid line number"));
                        return true;
                    }
                    // Without `ignoreblacklist`, a line whose lowercased text contains any
                    // blacklist entry cannot be removed. Here colour codes are not stripped before
                    // the comparison.
                    if (sender.hasPermission("fancyitems.ignoreblacklist")){
                        itemlore.remove(linenumber);
                    } else {
                        for (String bl : plugin.getConfig().getStringList("blacklist_lore")){
                            if (itemlore.get(linenumber).toLowerCase().contains(bl.toLowerCase())) {
                                sender.sendMessage(Utils.chat("&cYou are not allowed to remove this line"));
                                return true;
                            }
                        }
                        itemlore.remove(linenumber);
                    }
                    // Unlike `add`, this path re-appends the signature for everyone without the
                    // bypass, whether or not `force_signature` is set. If the item had no
                    // signature before, the sender's default one is added.
                    if (!sender.hasPermission("fancyitems.ignoreforcesignature")){
                        itemlore.add(signature);
                    }
                    meta.setLore(itemlore);
                    inhanditem.setItemMeta(meta);
                    sender.sendMessage(Utils.chat("&aLine " + linenumber + " removed!"));
                    return true;
                } else {
                    sender.sendMessage(Utils.chat("&cItem has no lore."));
                    return true;
                }
            } else {
                sender.sendMessage(Utils.chat("&cYou must be holding an item to remove lore from."));
                return true;
            }
        } else if (args[0].equalsIgnoreCase("get")){
            // Uses the same visible-line filter as `add` and `remove`, so the printed indices line
            // up with those `remove` expects.
            ItemStack inhanditem = ((Player)sender).getInventory().getItemInMainHand();
            if (inhanditem.getType() != Material.AIR){
                ItemMeta meta = inhanditem.getItemMeta();
                List<String> itemlore = new ArrayList();
                if (meta.hasLore()) {
                    assert inhanditem.getItemMeta().getLore() != null;
                    for (String line : inhanditem.getItemMeta().getLore()){
                        if ((!line.contains("*") && !line.contains("`") && !ChatColor.stripColor(line).isEmpty())){
                            itemlore.add(line);
                        }
                    }
                } else {
                    sender.sendMessage(Utils.chat("&cItem has no lore."));
                    return true;
                }
                sender.sendMessage(Utils.chat("&7Item lore: "));
                for (int i = 0; i < itemlore.size(); i++){
                    // Each line prints as a gold index, a grey `]`, then the stored text after a
                    // reset code. For example, `0] My sword`.
                    sender.sendMessage(Utils.chat(String.format("&6%s&7] &r%s", i, itemlore.get(i))));
                }
                return true;
            } else {
                sender.sendMessage(Utils.chat("&cCorrect usage: /relore add/remove/get [lore/line]"));
                return true;
            }
        } else {
            sender.sendMessage(Utils.chat("&cSubcommand not available."));
            return true;
        }
    }

    // Suggests subcommands for the first argument and indices 0 to 9 for `remove`. Returning null
    // leaves completion to Bukkit's default behaviour.
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1){
            return Arrays.asList("add", "remove", "get");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("remove")){
            List<String> returnargs = new ArrayList();
            for (int i = 0; i < 10; i++){
                returnargs.add("" + i);
            }
            return returnargs;
        }
        return null;
    }
}
