// Stand-in for an economy plug-in behind Vault: balances in memory, by player name.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();
    private final double startingBalance;

    public MemoryEconomy(double startingBalance) {
        this.startingBalance = startingBalance;
    }

    @Override
    public double getBalance(Player player) {
        return balances.getOrDefault(player.getName(), startingBalance);
    }

    @Override
    public EconomyResponse withdrawPlayer(Player player, double amount) {
        double balance = getBalance(player);
        if (balance < amount) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        }
        balances.put(player.getName(), balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }
}
