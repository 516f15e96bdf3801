// Stand-in for the Bukkit game server's Plugin: what the plugin manager enables and answers by name.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    String getName();

    File getDataFolder();

    boolean isEnabled();

    void onEnable();
}
