/*
 * Checks the refusals each command makes before it edits an item. These cover the sender type,
 * permissions, an empty hand, the name and lore blacklists, maximum lengths, colour and format
 * codes, lore marker symbols, the lore line limit, Vault costs and /fiblacklist syntax. Most tests
 * also confirm that a refused command left the item's name, lore, enchantments or the balance as
 * they were. Config values are set on the running plugin just before the commands that read them.
 */
package me.velririo.fancyitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the commands apply before they change an item, grouped by command. */
class RulesTest {
    static final String[] NAME = {"fancyitems.name"};
    /**
     * lines.* is the wildcard form of the lore line-limit permission.
     */
    static final String[] LORE = {"fancyitems.addlore", "fancyitems.addlore.lines.*"};
    /**
     * Each format code maps to the suffix joined after "fancyitems.name.format." and
     * "fancyitems.addlore.format.". Every entry is tested on its own, so iteration order does not
     * matter.
     */
    static final Map<String, String> FORMATS = Map.of("&l", "bold", "&m", "strikethrough", "&n", "underline",
            "&k", "obfuscated", "&o", "italic", "&r", "reset");

    @TempDir
    Path dir;

    @Test
    void onlyPlayersEditItems() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        PluginHarness.Console console = new PluginHarness.Console();
        for (String line : List.of("/rename x", "/relore add x", "/addglint")) {
            h.server.dispatch(console, line);
        }
        // One identical refusal for each of the three lines.
        assertEquals(List.of("Only players can do this", "Only players can do this", "Only players can do this"), console.messages);
    }

    @Test
    void eachCommandButColorsNeedsItsPermission() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join();
        assertTrue(h.run(p, "/rename x").contains("permission to change the names"));
        assertTrue(h.run(p, "/relore add x").contains("permission to add lore"));
        // /addglint and /fiblacklist answer with a general wording, not one naming the action.
        assertTrue(h.run(p, "/addglint").contains("do not have permission"));
        assertTrue(h.run(p, "/fiblacklist add name x").contains("do not have permission"));
        // The refused rename left the sword unnamed.
        assertNull(h.held(p).getDisplayName());
        // /colors answers even a player with no permissions.
        assertTrue(h.run(p, "/colors").contains("&f = White"));
    }

    @Test
    void anEmptyHandIsRefused() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.name", "fancyitems.addglint", "fancyitems.addlore", "fancyitems.addlore.lines.1");
        // An AIR stack counts as an empty hand for every editing command.
        p.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        assertEquals("You must be holding an item to add lore to.", h.run(p, "/rename x"));
        assertEquals("You must be holding an item to add lore to.", h.run(p, "/relore add x"));
        assertEquals("You must be holding an item to remove lore from.", h.run(p, "/relore remove 0"));
        assertEquals("You must be holding an item to add a glint to.", h.run(p, "/addglint"));
    }

    @Test
    void blacklistedTextIsRefusedEvenWhenColourCodesSplitIt() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        h.plugin.getConfig().set("blacklist_name", List.of("bad"));
        h.plugin.getConfig().set("blacklist_lore", List.of("bad"));
        Player p = h.join("fancyitems.name", "fancyitems.name.color", "fancyitems.addlore", "fancyitems.addlore.*");
        // With the "&c" code removed and case ignored, "B&cad" reads "bad", so codes inside a word
        // do not hide it.
        assertTrue(h.run(p, "/rename B&cad").contains("blacklisted string 'bad' in the name"));
        // "b&cAd" becomes "bAd", which matches "bad" regardless of case.
        assertTrue(h.run(p, "/relore add b&cAd").contains("blacklisted string 'bad' in the lore"));
        assertNull(h.held(p).getDisplayName());
        assertNull(h.held(p).getLore());

        Player exempt = h.join("fancyitems.name", "fancyitems.ignoreblacklist");
        // This player lacks the colour permission, but "bad" has no codes, so only the blacklist
        // exemption is under test.
        assertEquals("Name changed!", h.run(exempt, "/rename bad"));
    }

    @Test
    void textOverTheMaximumLengthIsRefused() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.name", "fancyitems.addlore", "fancyitems.addlore.lines.1");
        // 32 characters pass and 33 fail, so the name limit of 32 is inclusive; lore allows 64.
        assertEquals("Name changed!", h.run(p, "/rename " + "x".repeat(32)));
        assertTrue(h.run(p, "/rename " + "x".repeat(33)).contains("max allowed length of 32"));
        assertTrue(h.run(p, "/relore add " + "x".repeat(65)).contains("max allowed length of 64"));
        // The refused 33-character rename kept the earlier 32-character name.
        assertEquals("x".repeat(32), h.held(p).getDisplayName());

        Player exempt = h.join("fancyitems.name", "fancyitems.ignoremaxlength");
        assertEquals("Name changed!", h.run(exempt, "/rename " + "x".repeat(33)));
    }

    @Nested
    class Codes {
        @Test
        void colourCodesNeedTheColourPermission() throws Exception {
            PluginHarness h = PluginHarness.start(dir);
            Player p = h.join("fancyitems.name", "fancyitems.addlore", "fancyitems.addlore.lines.*");
            // Upper-case "&B" counts as a colour code too, as translateAlternateColorCodes accepts
            // either case.
            assertEquals("You are not allowed to use color codes", h.run(p, "/rename &Bx"));
            assertEquals("You are not allowed to use color codes", h.run(p, "/relore add &bx"));
            // This player holds the colour permissions but neither fancyitems.name nor
            // fancyitems.addlore, yet both commands are expected to succeed.
            Player colour = h.join("fancyitems.name.color", "fancyitems.addlore.color", "fancyitems.addlore.lines.*");
            assertEquals("Name changed!", h.run(colour, "/rename &bx"));
            // The reply shows the lore text itself, "x", once run strips its colour.
            assertEquals("Lore x added!", h.run(colour, "/relore add &bx"));
        }

        @Test
        void eachFormatCodeNeedsItsOwnOrTheFormatPermission() throws Exception {
            PluginHarness h = PluginHarness.start(dir);
            Player none = h.join("fancyitems.name", "fancyitems.addlore", "fancyitems.addlore.lines.*");
            Player all = h.join("fancyitems.name.format", "fancyitems.addlore.format", "fancyitems.addlore.lines.*");
            for (Map.Entry<String, String> code : FORMATS.entrySet()) {
                // Codes are tried upper-case for rename and lower-case for relore with no
                // permission, and upper-case for both with only the code's own permission. This
                // way each command sees both cases.
                String upper = code.getKey().toUpperCase();
                assertTrue(h.run(none, "/rename " + upper + "x").contains("not allowed to use format code"), upper);
                assertTrue(h.run(none, "/relore add " + code.getKey() + "x").contains("not allowed to use format code"), upper);
                // A new player per code, holding only that code's own format permission.
                Player own = h.join("fancyitems.name.format." + code.getValue(), "fancyitems.addlore.format." + code.getValue(), "fancyitems.addlore.lines.*");
                assertEquals("Name changed!", h.run(own, "/rename " + upper + "x"));
                assertTrue(h.run(own, "/relore add " + upper + "x").endsWith("added!"), upper);
                assertEquals("Name changed!", h.run(all, "/rename " + code.getKey() + "x"));
                assertTrue(h.run(all, "/relore add " + code.getKey() + "x").endsWith("added!"), upper);
            }
        }
    }

    @Nested
    class Relore {
        @Test
        void markerSymbolsAreRefused() throws Exception {
            PluginHarness h = PluginHarness.start(dir);
            Player p = h.join(LORE);
            // The backtick also ends JobsTest.SIGNATURE.
            assertTrue(h.run(p, "/relore add a*b").contains("symbol ` or *"));
            assertTrue(h.run(p, "/relore add a`b").contains("symbol ` or *"));
            assertNull(h.held(p).getLore());
        }

        @Test
        void theHighestGrantedLinesPermissionSetsTheLimit() throws Exception {
            PluginHarness h = PluginHarness.start(dir);
            // With no lines permission at all, the limit is zero lines.
            assertEquals("You're not allowed to place any lore on items", h.run(h.join("fancyitems.addlore"), "/relore add x"));
            // Granted 2 and 1, with 5 and the wildcard given as "-" entries, so the expected limit
            // is 2, the highest granted.
            Player p = h.join("fancyitems.addlore", "fancyitems.addlore.lines.2", "fancyitems.addlore.lines.1",
                    "-fancyitems.addlore.lines.5", "-fancyitems.addlore.lines.*");
            h.run(p, "/relore add one");
            h.run(p, "/relore add two");
            assertTrue(h.run(p, "/relore add three").contains("already reached the allowed lines"));
            // The third line was refused, and the signature did not count toward the two.
            assertEquals(List.of("one", "two", JobsTest.SIGNATURE), h.held(p).getLore());
        }

        @Test
        void removeRefusesBadIndicesAndBlacklistedLines() throws Exception {
            PluginHarness h = PluginHarness.start(dir);
            Player p = h.join(LORE);
            // A fresh sword has no lore, so this check comes before any add.
            assertEquals("Item has no lore.", h.run(p, "/relore remove 0"));
            h.run(p, "/relore add bad line");
            // Both a non-number and a negative number give the same message.
            assertEquals("Line number must be integer of at least 0", h.run(p, "/relore remove one"));
            assertEquals("Line number must be integer of at least 0", h.run(p, "/relore remove -1"));
            // After one add, index 1 would be the signature, which cannot be removed by number.
            assertEquals("Invalid line number", h.run(p, "/relore remove 1"));
            // The lore blacklist applies to removing a line, not only to adding one.
            h.plugin.getConfig().set("blacklist_lore", List.of("bad"));
            assertEquals("You are not allowed to remove this line", h.run(p, "/relore remove 0"));
            assertEquals(List.of("bad line", JobsTest.SIGNATURE), h.held(p).getLore());

            Player exempt = h.join("fancyitems.addlore", "fancyitems.ignoreblacklist");
            // The exempt player gets the same item, lore included.
            exempt.getInventory().setItemInMainHand(p.getInventory().getItemInMainHand());
            // This player holds no lines permission, yet removal succeeds, so the line limit
            // applies only to adding.
            assertEquals("Line 0 removed!", h.run(exempt, "/relore remove 0"));
        }
    }

    @Test
    void addglintRefusesAnEnchantedItem() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.addglint");
        h.run(p, "/addglint");
        // A second /addglint on the same item is refused.
        assertEquals("Item already has enchantment glint", h.run(p, "/addglint"));
    }

    @Nested
    class Vault {
        @Test
        void insufficientFundsLeaveTheItemUnchanged() throws Exception {
            // Each player starts with 5.0, which is less than the cost of 10 set below.
            PluginHarness h = PluginHarness.startWithVault(dir, 5.0);
            for (String cost : List.of("vault_cost_changename", "vault_cost_addloreline", "vault_cost_addglint")) {
                h.plugin.getConfig().set(cost, 10);
            }
            Player p = h.join("fancyitems.name", "fancyitems.addglint", "fancyitems.addlore", "fancyitems.addlore.lines.1");
            // The cost was set as the integer 10 and is shown as 10.0.
            assertEquals("Insufficient funds, cost: 10.0", h.run(p, "/rename x"));
            assertEquals("Insufficient funds, cost: 10.0", h.run(p, "/relore add x"));
            assertEquals("Insufficient funds, cost: 10.0", h.run(p, "/addglint"));
            assertNull(h.held(p).getDisplayName());
            assertNull(h.held(p).getLore());
            assertFalse(h.held(p).hasEnchants());
            // No refused command withdrew anything.
            assertEquals(5.0, h.balance(p));
        }

        @Test
        void aZeroCostOrTheExemptionChargesNothing() throws Exception {
            PluginHarness h = PluginHarness.startWithVault(dir, 5.0);
            h.plugin.getConfig().set("vault_cost_addloreline", 1);
            h.plugin.getConfig().set("vault_cost_addglint", 1);
            Player p = h.join("fancyitems.name", "fancyitems.addglint", "fancyitems.ignoreaddglintprice",
                    "fancyitems.addlore", "fancyitems.addlore.lines.1", "fancyitems.ignorereloreprice");
            // No rename cost is set here, so the test expects the default config to charge nothing
            // for a rename.
            assertEquals("Name changed!", h.run(p, "/rename x"));
            assertEquals("Lore x added!", h.run(p, "/relore add x"));
            assertEquals("Glint added!", h.run(p, "/addglint"));
            Player renamer = h.join("fancyitems.name", "fancyitems.ignorerenameprice");
            h.plugin.getConfig().set("vault_cost_changename", 1);
            // The cost is set after this player joined, and the rename is still free through the
            // exemption.
            assertEquals("Name changed!", h.run(renamer, "/rename x"));
            // Only p's balance is checked; each player has their own account.
            assertEquals(5.0, h.balance(p));
        }
    }

    @Test
    void fiblacklistNeedsAnActionAListAndText() throws Exception {
        PluginHarness h = PluginHarness.start(dir);
        Player p = h.join("fancyitems.manageblacklist");
        String usage = "/fiblacklist [add/remove] [name/lore] [args]";
        // Missing text, an unknown list name or an unknown action all give the usage line.
        assertEquals(usage, h.run(p, "/fiblacklist add name"));
        assertEquals(usage, h.run(p, "/fiblacklist add colour bad"));
        assertEquals(usage, h.run(p, "/fiblacklist clear name bad"));
        // None of the refused lines added anything.
        assertEquals(List.of(), h.plugin.getConfig().getStringList("blacklist_name"));
        h.run(p, "/fiblacklist add name bad");
        // "BAD" is judged equal to the stored "bad".
        assertEquals("bad already exists in blacklist", h.run(p, "/fiblacklist add name BAD"));
        assertEquals("ok does not exist in lore blacklist", h.run(p, "/fiblacklist remove lore ok"));
    }
}
