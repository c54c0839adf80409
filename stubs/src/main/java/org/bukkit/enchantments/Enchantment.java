// Stand-in for Bukkit's Enchantment: a registry by key that takes new enchantments only while
// acceptingNew is true, which it is not once the server has started.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private static final Map<NamespacedKey, Enchantment> byKey = new HashMap<>();
    /**
     * This is fixed at false and nothing sets it, so every registration fails, whereas Bukkit
     * accepts registrations until the server stops taking them after start-up.
     */
    private static boolean acceptingNew = false;

    private final NamespacedKey key;

    public Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean isTreasure();

    public abstract boolean isCursed();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    public static Enchantment getByKey(NamespacedKey key) {
        return byKey.get(key);
    }

    public static void registerEnchantment(Enchantment enchantment) {
        if (byKey.containsKey(enchantment.getKey())) {
            throw new IllegalArgumentException("Enchantment " + enchantment.getKey() + " is already registered");
        }
        if (!acceptingNew) {
            throw new IllegalStateException("New enchantments are no longer accepted");
        }
        byKey.put(enchantment.getKey(), enchantment);
    }
}
