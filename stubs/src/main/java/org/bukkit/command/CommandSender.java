// Bukkit API stand-in: who sends a command and reads the answers.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
}
