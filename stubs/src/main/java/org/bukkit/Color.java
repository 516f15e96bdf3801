// Stand-in for the Bukkit game server's Color: red, green and blue from 0 to 255.
package org.bukkit;

public final class Color {

    private final int red;
    private final int green;
    private final int blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        // Unlike Bukkit, which throws outside 0-255, no range is checked here.
        return new Color(red, green, blue);
    }

    public int getRed() {
        return red;
    }
}
