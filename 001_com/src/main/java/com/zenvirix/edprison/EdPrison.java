package com.zenvirix.edprison;

import com.zenvirix.edprison.modules.pickaxe.listener.PickaxeDeathListener;
import com.zenvirix.edprison.utils.LevelUtils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class, named in plugin.yml.
 */
public class EdPrison extends JavaPlugin {

    /**
     * The WorldGuard plugin when the server has one, else null; not null selects the newer particle
     * path.
     */
    public static Plugin worldGuardNewer;

    private static EdPrison instance;

    public static EdPrison getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set first, because everything below reads the config through getInstance().
        instance = this;
        saveDefaultConfig();
        worldGuardNewer = Bukkit.getPluginManager().getPlugin("WorldGuard");
        // Must run after saveDefaultConfig and the instance assignment, because it reads the
        // levels section.
        LevelUtils.loadAutomaticLevels();
        Bukkit.getPluginManager().registerEvents(new PickaxeDeathListener(), this);
    }
}
