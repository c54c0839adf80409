package me.velririo.fancyitems.utils;

import net.md_5.bungee.api.ChatColor;

public class Utils {

    /** Turns '&' colour and format codes into chat codes. */
    public static String chat(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /** Turns '|' codes into chat codes, leaving '&' as it is. */
    public static String altchat(String s) {
        return ChatColor.translateAlternateColorCodes('|', s);
    }
}
