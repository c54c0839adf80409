package me.velririo.fancyitems.pluginhooks;

import me.velririo.fancyitems.main.Main;

import net.milkbowl.vault.economy.Economy;

/**
 * Holds the economy that Vault provides, when the Vault plugin and an economy are both present.
 */
public class VaultHook {

    private static VaultHook instance;
    private Economy economy;

    public static VaultHook getInstance() {
        if (instance == null) {
            instance = new VaultHook();
        }
        return instance;
    }

    public void setupEconomy(Main plugin) {
        economy = null;
        if (plugin.getServer().getPluginManager().getPlugin("Vault") != null) {
            economy = plugin.getServer().getServicesManager().load(Economy.class);
        }
    }

    public boolean useVault() {
        return economy != null;
    }

    public Economy getEconomy() {
        return economy;
    }
}
