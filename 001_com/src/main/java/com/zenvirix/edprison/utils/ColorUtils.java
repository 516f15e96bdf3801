package com.zenvirix.edprison.utils;

import org.bukkit.ChatColor;

public class ColorUtils {

    /**
     * &a becomes §a; an & before no code stays as it is.
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
