// Stand-in for Bukkit's Material: a few item types. AIR is the empty hand.
package org.bukkit;

public enum Material {
    AIR, STICK, DIAMOND_SWORD
}
