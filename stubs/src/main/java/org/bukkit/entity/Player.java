// Stand-in for the Bukkit game server's Player: an online player that keeps what the plugin does to it
// (inventory, messages, particles, effects and sounds shown, players hidden from it).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    /** What was shown to the player: a particle, an effect or a sound, where, and with what. */
    public record Shown(Object what, Location location, int count, double offsetX, double offsetY, double offsetZ,
                        double extra, Object data) {
    }

    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Shown> shown = new CopyOnWriteArrayList<>();
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();

    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void hidePlayer(Player player) {
        hidden.add(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        shown.add(new Shown(particle, location, count, 0, 0, 0, 0, null));
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        // Data of any type is kept, where Bukkit throws when it does not match the particle's data
        // type.
        shown.add(new Shown(particle, location, count, offsetX, offsetY, offsetZ, extra, data));
    }

    public void playEffect(Location location, Effect effect, int data) {
        shown.add(new Shown(effect, location, 1, 0, 0, 0, 0, data));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        shown.add(new Shown(sound, location, 1, 0, 0, 0, volume, pitch));
    }

    /** Stand-in only: the messages this player was sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    /** Stand-in only: the particles, effects and sounds this player was shown, oldest first. */
    public List<Shown> getShown() {
        return shown;
    }
}
