// Stand-in server's main: loads a plug-in jar and runs command lines from standard input as one
// player, printing what the player sees after each line.
//   java standin.ServerMain PLUGIN.jar [PERMISSION ...]   (-PERMISSION sets one to false)
//   -Dplayer=NAME (Steve), -Dhold=MATERIAL (DIAMOND_SWORD; AIR for an empty hand),
//   -Dbalance=N installs Vault with an economy in which the player has N.
// Input lines: "/cmd args" runs the command; "tab /cmd args" prints its completions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ServerMain {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: ServerMain PLUGIN.jar [PERMISSION ...]");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server();
        if (System.getProperty("balance") != null) {
            server.installVault(Double.parseDouble(System.getProperty("balance")));
        }
        Player player = server.join(System.getProperty("player", "Steve"), Arrays.copyOfRange(args, 1, args.length));
        player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(System.getProperty("hold", "DIAMOND_SWORD"))));
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, ServerMain.class.getClassLoader()), null);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            out.println("> " + line);
            if (line.startsWith("tab ")) {
                out.println("completions: " + server.tabComplete(player, line.substring(4)));
            } else if (!server.dispatch(player, line)) {
                out.println("Unknown command.");
            }
            player.getMessages().forEach(out::println);
            player.getMessages().clear();
            ItemStack item = player.getInventory().getItemInMainHand();
            ItemMeta meta = item.getItemMeta();
            if (meta == null) {
                out.println("held: " + item.getType());
            } else {
                out.println("held: " + item.getType() + ", name: " + meta.getDisplayName());
                if (meta.hasLore()) {
                    meta.getLore().forEach(lore -> out.println("  lore: " + lore));
                }
                for (Map.Entry<Enchantment, Integer> enchant : meta.getEnchants().entrySet()) {
                    out.println("  enchantment: " + enchant.getKey().getKey() + " " + enchant.getValue());
                }
            }
            Economy economy = server.getServicesManager().load(Economy.class);
            if (economy != null) {
                out.println("balance: " + economy.getBalance(player));
            }
        }
    }
}
