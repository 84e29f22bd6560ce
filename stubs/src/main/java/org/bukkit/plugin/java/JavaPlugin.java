// Bukkit API stand-in: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;

    /** Called by the server that loads the plug-in, with the name in its plugin.yml. */
    public final void init(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    public Server getServer() { return Bukkit.getServer(); }

    public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** The plug-in whose main class came from the same class loader as the given class. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin.getClass().getClassLoader() == clazz.getClassLoader()) return (JavaPlugin) plugin;
        }
        throw new IllegalArgumentException(clazz + " is not from a plug-in");
    }
}
