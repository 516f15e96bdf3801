// Example run on the stand-in server: it does the server's part for the plugin on the class path.
package example;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerExample {

    public static void main(String[] args) throws Exception {
        File dataFolder = Files.createTempDirectory("edprison").toFile();
        JavaPlugin plugin = Bukkit.getPluginManager().loadPlugin(ServerExample.class.getClassLoader(), dataFolder);
        Bukkit.getPluginManager().enablePlugin(plugin);
        System.out.println("Enabled " + plugin.getName() + " with its data in " + dataFolder);

        Player player = Bukkit.join("Steve");
        player.getInventory().addItem(new ItemStack(Material.DIAMOND_PICKAXE), new ItemStack(Material.BREAD, 3));
        System.out.println("Inventory before the death: " + Arrays.toString(player.getInventory().getContents()));

        List<ItemStack> drops = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
        player.getInventory().clear();
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(player, drops));
        System.out.println("Drops after the death: " + drops);

        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(player));
        System.out.println("Inventory after the respawn: " + Arrays.toString(player.getInventory().getContents()));
    }
}
