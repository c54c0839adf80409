/*
 * Gives the item in a player's main hand an enchantment glint, optionally charging money through
 * Vault. The checks run in order: sender must be a player, must hold the addglint permission, must
 * hold a non-air item, and the item must have no enchantments yet. The charge is taken only after
 * all of these pass and before the enchantment is applied, so a refused request never costs
 * anything. The cost comes from the `vault_cost_addglint` config key, which is read each time it
 * is needed.
 */
package me.velririo.fancyitems.commands;

import me.velririo.fancyitems.main.Main;
import me.velririo.fancyitems.pluginhooks.VaultHook;
import me.velririo.fancyitems.utils.Utils;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AddGlintCommand implements CommandExecutor {

    private Main plugin;
    public AddGlintCommand(Main plugin){
        this.plugin = plugin;
        // Registers this object as the executor of `addglint` as soon as it is constructed, so
        // building it is all that is needed to wire up the command.
        plugin.getCommand("addglint").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)){
            sender.sendMessage(Utils.chat("&cOnly players can do this"));
            return true;
        }
        if (!sender.hasPermission("fancyitems.addglint")){
            sender.sendMessage(Utils.chat("&cYou do not have permission to use this command."));
            return true;
        }
        ItemStack inhanditem = ((Player) sender).getInventory().getItemInMainHand();
        if (inhanditem.getType() != Material.AIR){
            ItemMeta itemMeta = inhanditem.getItemMeta();
            // Any existing enchantment already shows the glint, so the command stops here without
            // charging.
            if (itemMeta.hasEnchants()){
                sender.sendMessage(Utils.chat("&cItem already has enchantment glint"));
                return true;
            }

            // A charge applies only when Vault is in use, the sender lacks the bypass permission
            // and the configured cost is not 0. A cost of 0 skips the balance check entirely.
            // Otherwise the balance is compared first, so the withdrawal only runs when it can be
            // covered.
            if (VaultHook.getInstance().useVault() && !sender.hasPermission("fancyitems.ignoreaddglintprice") && plugin.getConfig().getDouble("vault_cost_addglint") != 0){
                if (VaultHook.getInstance().getEconomy().getBalance((Player)sender) < plugin.getConfig().getDouble("vault_cost_addglint")){
                    sender.sendMessage(Utils.chat("&cInsufficient funds, cost: " + plugin.getConfig().getDouble("vault_cost_addglint")));
                    return true;
                } else {
                    VaultHook.getInstance().getEconomy().withdrawPlayer((Player)sender, plugin.getConfig().getDouble("vault_cost_addglint"));
                    sender.sendMessage(Utils.chat("&a" +  plugin.getConfig().getDouble("vault_cost_addglint") + " has been taken from your account."));
                }
            }

            // `Main.glint` is added at level 1 with level restrictions ignored. The edited meta
            // must then be written back with `setItemMeta`, or the stack keeps its old meta.
            itemMeta.addEnchant(Main.glint, 1, true);
            inhanditem.setItemMeta(itemMeta);
            sender.sendMessage(Utils.chat("&aGlint added!"));
            return true;
        } else {
            sender.sendMessage(Utils.chat("&cYou must be holding an item to add a glint to."));
            return true;
        }
    }
}
