package me.velririo.fancyitems.main;

import java.lang.reflect.Field;

import me.velririo.fancyitems.commands.AddGlintCommand;
import me.velririo.fancyitems.commands.AddLoreCommand;
import me.velririo.fancyitems.commands.BlacklistLoreStringCommand;
import me.velririo.fancyitems.commands.ChangeNameCommand;
import me.velririo.fancyitems.commands.ShowCodesCommand;
import me.velririo.fancyitems.pluginhooks.VaultHook;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    // The enchantment that /addglint puts on items to make them glint.
    public static Enchantment glint;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        glint = new Glint(new NamespacedKey(this, "glint"));
        registerGlint();
        VaultHook.getInstance().setupEconomy(this);
        new AddGlintCommand(this);
        new AddLoreCommand(this);
        new BlacklistLoreStringCommand(this);
        new ChangeNameCommand(this);
        new ShowCodesCommand(this);
    }

    // Bukkit only takes a new enchantment while its private acceptingNew flag is set.
    private void registerGlint() {
        try {
            Field acceptingNew = Enchantment.class.getDeclaredField("acceptingNew");
            acceptingNew.setAccessible(true);
            acceptingNew.set(null, true);
            Enchantment.registerEnchantment(glint);
        } catch (IllegalArgumentException e) {
            // Already registered, as after a reload.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
