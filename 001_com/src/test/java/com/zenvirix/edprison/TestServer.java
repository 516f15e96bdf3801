package com.zenvirix.edprison;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Starts the plugin once on the stand-in server, the way the example does. */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized EdPrison start() throws Exception {
        // Guarded so that every test class in the JVM shares one started plugin; synchronized so
        // concurrent starts load it once.
        if (EdPrison.getInstance() == null) {
            JavaPlugin plugin = Bukkit.getPluginManager().loadPlugin(TestServer.class.getClassLoader(),
                    Files.createTempDirectory("edprison").toFile());
            Bukkit.getPluginManager().enablePlugin(plugin);
        }
        return EdPrison.getInstance();
    }
}
