// Stand-in for the Bukkit game server's Particle: a few particles, and the dust options coloured redstone takes.
package org.bukkit;

public enum Particle {
    REDSTONE, FLAME, CLOUD;

    public static class DustOptions {

        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        public Color getColor() {
            return color;
        }
    }
}
