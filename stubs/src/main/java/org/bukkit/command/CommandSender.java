// Stand-in for the Bukkit game server's CommandSender: whoever can be sent a message.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();
}
