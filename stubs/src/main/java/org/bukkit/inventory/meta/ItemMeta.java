// Stand-in for Bukkit's ItemMeta: display name, lore and enchantments.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchants() {
        // This is a live read-only view that shows later addEnchant calls, whereas Bukkit returns
        // a fixed copy.
        return Collections.unmodifiableMap(enchants);
    }

    // Outside the enchantment's own levels the enchantment is only added when restrictions are
    // ignored.
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel())) {
            return false;
        }
        Integer old = enchants.put(enchantment, level);
        return old == null || old != level;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants.putAll(enchants);
        return copy;
    }
}
