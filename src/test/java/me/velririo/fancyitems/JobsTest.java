/*
 * Each test enables the plugin afresh through PluginHarness, with a JUnit temporary folder as its
 * data folder, then joins a player named Steve who holds the given permissions and a diamond
 * sword. It runs one command line and checks two things: the chat reply with colours stripped, and
 * the held item's meta with its codes kept. Config values are set on the live plugin after enable,
 * so the commands are expected to read the config each time they run. Because every player is
 * named Steve, SIGNATURE and the player-name tab completion both match.
 */
package me.velririo.fancyitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.velririo.fancyitems.commands.AddGlintCommand;
import me.velririo.fancyitems.commands.AddLoreCommand;
import me.velririo.fancyitems.commands.BlacklistLoreStringCommand;
import me.velririo.fancyitems.commands.ChangeNameCommand;
import me.velririo.fancyitems.commands.ShowCodesCommand;
import me.velririo.fancyitems.main.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each thing a player or admin does with the plug-in. */
class JobsTest {
    /**
     * The lore line expected after Steve edits an item: his name in brackets between section-sign
     * codes, ending in a backtick. The tests expect it as the last line, below every line the
     * player added.
     */
    static final String SIGNATURE = "§7[Steve]§0`";

    /**
     * JUnit makes a new empty folder for each test, so the config.yml written on enable starts
     * from the default each time.
     */
    @TempDir
    Path dir;

    @Test
    void enableSavesTheConfigRegistersTheCommandsAndTheGlint() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        // Main.onEnable calls saveDefaultConfig, which writes into the data folder that
        // PluginHarness passes to Server.load.
        assertTrue(Files.exists(dir.resolve("config.yml")));
        // Server.load declares these names from plugin.yml, and Main.onEnable's command
        // constructors are expected to set the executors.
        assertInstanceOf(AddGlintCommand.class, h.server.getPluginCommand("addglint").getExecutor());
        assertInstanceOf(AddLoreCommand.class, h.server.getPluginCommand("relore").getExecutor());
        assertInstanceOf(ChangeNameCommand.class, h.server.getPluginCommand("rename").getExecutor());
        assertInstanceOf(BlacklistLoreStringCommand.class, h.server.getPluginCommand("fiblacklist").getExecutor());
        assertInstanceOf(ShowCodesCommand.class, h.server.getPluginCommand("colors").getExecutor());
        // Passes only if Main.registerGlint got as far as Enchantment.registerEnchantment.
        assertNotNull(Enchantment.getByKey(Main.glint.getKey()));
    }

    @Test
    void colorsShowsTheCodes() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        String shown = h.run(h.join(), "/colors");
        // The full reply is passed as the failure message, so a failed test shows what /colors
        // printed.
        assertTrue(shown.contains("&a = Lime") && shown.contains("&l  = Bold"), shown);
    }

    @Test
    void renameNamesTheHeldItem() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        // With prefix "&6" and input "&aHello there", the name becomes "§6§aHello there": the
        // prefix codes come first. The &a needs fancyitems.name.color.
        h.plugin.getConfig().set("name_prefix", "&6");
        Player p = h.join("fancyitems.name", "fancyitems.name.color");
        assertEquals("Name changed!", h.run(p, "/rename &aHello there"));
        assertEquals("§6§aHello there", h.held(p).getDisplayName());
        // Renaming alone still adds the signature as lore.
        assertEquals(List.of(SIGNATURE), h.held(p).getLore());
    }

    @Test
    void reloreAddAddsALine() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        h.plugin.getConfig().set("lore_prefix", "&7");
        // lines.2 lets the player hold up to two lore lines of their own.
        Player p = h.join("fancyitems.addlore", "fancyitems.addlore.lines.2");
        assertEquals("Lore Sharp edge added!", h.run(p, "/relore add Sharp edge"));
        // "&7" plus "Sharp edge" gives "§7Sharp edge", placed above the signature.
        assertEquals(List.of("§7Sharp edge", SIGNATURE), h.held(p).getLore());
    }

    @Test
    void reloreRemoveRemovesTheLine() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.addlore", "fancyitems.addlore.lines.2");
        h.run(p, "/relore add one");
        h.run(p, "/relore add two");
        // Indices count only the player's lines from zero, so index 0 is "one" and "two" moves up.
        assertEquals("Line 0 removed!", h.run(p, "/relore remove 0"));
        assertEquals(List.of("two", SIGNATURE), h.held(p).getLore());
    }

    @Test
    void reloreGetListsTheLinesFromZero() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.addlore", "fancyitems.addlore.lines.2");
        h.run(p, "/relore add one");
        h.run(p, "/relore add two");
        // Each line is numbered "N] " from zero, and the signature is not listed.
        assertEquals("Item lore: \n0] one\n1] two", h.run(p, "/relore get"));
    }

    @Test
    void addglintPutsTheGlintOnTheItem() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.addglint");
        assertEquals("Glint added!", h.run(p, "/addglint"));
        // Level 1 matches Glint's getStartLevel and getMaxLevel.
        assertEquals(1, h.held(p).getEnchants().get(Main.glint));
    }

    @Test
    void blacklistChangesAreSavedAndSeenAtOnce() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.manageblacklist", "fancyitems.name", "fancyitems.addlore", "fancyitems.addlore.lines.5");
        h.run(p, "/fiblacklist add name Bad Word");
        h.run(p, "/fiblacklist add lore evil");
        // The file is read back from disk, so a /fiblacklist add must save config.yml as well as
        // change the loaded config.
        FileConfiguration saved = FileConfiguration.loadConfiguration(dir.resolve("config.yml").toFile());
        // "Bad Word" is stored lower-cased as "bad word".
        assertEquals(List.of("bad word"), saved.getStringList("blacklist_name"));
        assertEquals(List.of("evil"), saved.getStringList("blacklist_lore"));
        // Matching ignores case: "EVIL" is caught by the stored "evil".
        assertTrue(h.run(p, "/rename a bad word").contains("blacklisted string 'bad word'"));
        assertTrue(h.run(p, "/relore add EVIL").contains("blacklisted string 'evil'"));

        h.run(p, "/fiblacklist remove name bad word");
        h.run(p, "/fiblacklist remove lore evil");
        // After removal the same lines pass at once, with no reload.
        assertEquals("Name changed!", h.run(p, "/rename a bad word"));
        assertEquals("Lore EVIL added!", h.run(p, "/relore add EVIL"));
        saved = FileConfiguration.loadConfiguration(dir.resolve("config.yml").toFile());
        assertEquals(List.of(), saved.getStringList("blacklist_name"));
    }

    @Test
    void tabCompletesReloreAndFiblacklist() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join();
        assertEquals(List.of("add", "remove", "get"), h.server.tabComplete(p, "/relore "));
        // Only the count is checked: ten suggestions for the line number.
        assertEquals(10, h.server.tabComplete(p, "/relore remove ").size());
        assertEquals(List.of("add", "remove"), h.server.tabComplete(p, "/fiblacklist "));
        assertEquals(List.of("name", "lore"), h.server.tabComplete(p, "/fiblacklist add "));
        // This matches Server.tabComplete's fallback, which lists online players whose names start
        // with "st" when the command answers null. Steve is the only one online.
        assertEquals(List.of("Steve"), h.server.tabComplete(p, "/fiblacklist add name St"));
    }

    @Test
    void vaultChargesTheConfiguredCost() throws Exception {
        // The economy starts every player at 20.0.
        PluginHarness h = PluginHarness.startWithVault(dir, 20.0);
        h.plugin.getConfig().set("vault_cost_changename", 7.5);
        Player p = h.join("fancyitems.name");
        // 20.0 minus the configured 7.5 leaves 12.5. startsWith is used because the charge message
        // comes before "Name changed!" in the joined reply.
        assertTrue(h.run(p, "/rename Blade").startsWith("7.5 has been taken from your account."));
        assertEquals(12.5, h.balance(p));
        assertEquals("Blade", h.held(p).getDisplayName());
    }
}
