// Stand-in server (not a Minecraft server): loads a plug-in from its jar and runs console steps that act as players.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;
import standin.inventory.CraftMetaItem;

public class StandInServer implements Server, PluginManager, ItemFactory, CommandSender, World {
    public final PrintStream out;
    public final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    /** The one world: every block is AIR until something sets it. */
    public final Map<Block, Material> blocks = new HashMap<>();
    public final Scheduler scheduler = new Scheduler();
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public StandInServer(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in jar named by the first argument, then runs each line of standard input as a step. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.load(new File(args[0]).toURI().toURL());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.step(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Reads plugin.yml from a plug-in jar or folder, loads its main class in a class loader of its own, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(URL jar) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init((String) description.get("name"));
        plugins.add(plugin);
        ((Map<String, Map<String, List<String>>>) description.get("commands")).forEach((name, properties) -> {
            PluginCommand command = new PluginCommand();
            commands.put(name, command);
            properties.getOrDefault("aliases", List.of()).forEach(alias -> commands.put(alias, command));
        });
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console step; the README lists them. */
    public void step(String line) {
        String[] w = line.trim().split(" +");
        switch (w[0]) {
            case "" -> { }
            case "join" -> players.put(w[1], new StandInPlayer(this, w[1], new Location(this, 0.5, 64, 0.5)));
            case "console" -> dispatch(this, line.trim().substring(8));
            case "use" -> fire(new PlayerInteractEvent(player(w[1])));
            case "click" -> player(w[1]).click((number(w[2]) - 1) * 9 + number(w[3]) - 1);
            case "tick" -> scheduler.tick(number(w[1]));
            case "move" -> {
                StandInPlayer player = player(w[1]);
                Location to = player.getLocation().add(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                if (fire(new PlayerMoveEvent(player, player.getLocation(), to))) player.location = to;
            }
            case "sneak" -> player(w[1]).sneaking = w[2].equals("on");
            case "hit" -> hurt(new EntityDamageByEntityEvent(player(w[1]), player(w[2]), DamageCause.ENTITY_ATTACK, Double.parseDouble(w[3])));
            case "fall" -> hurt(new EntityDamageEvent(player(w[1]), DamageCause.FALL, Double.parseDouble(w[2])));
            case "craft" -> craft(player(w[1]), w);
            case "give" -> player(w[1]).inventory.addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? number(w[3]) : 1));
            case "wear" -> player(w[1]).inventory.wear(new ItemStack(Material.valueOf(w[2])));
            case "setblock" -> block(w, 1).setType(Material.valueOf(w[4]));
            case "block" -> out.println(block(w, 1).getType());
            case "break" -> {
                Block block = block(w, 2);
                if (fire(new BlockBreakEvent(block, player(w[1])))) block.setType(Material.AIR);
            }
            case "show" -> player(w[1]).show();
            default -> {
                if (w.length < 2 || !w[1].startsWith("/")) throw new IllegalArgumentException("unknown step: " + line);
                dispatch(player(w[0]), line.substring(line.indexOf('/') + 1));
            }
        }
    }

    private static int number(String word) { return Integer.parseInt(word); }

    private StandInPlayer player(String name) {
        return Optional.ofNullable(players.get(name)).orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    private Block block(String[] w, int from) { return getBlockAt(number(w[from]), number(w[from + 1]), number(w[from + 2])); }

    /** Runs a command line, without its slash, as the sender typed it. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Calls the event, and says and returns whether it went through: no listener cancelled it. */
    boolean fire(Event event) {
        callEvent(event);
        if (event.isCancelled()) out.println("cancelled");
        return !event.isCancelled();
    }

    /** Calls a damage event, then takes the damage left from the player's health unless it was cancelled. */
    void hurt(EntityDamageEvent event) {
        StandInPlayer player = (StandInPlayer) event.getEntity();
        if (fire(event)) player.health = Math.max(0, player.health - event.getDamage());
    }

    /** craft NAME RESULT SLOT...: the slots go into a grid; a result left after preparing is crafted into the inventory. */
    private void craft(StandInPlayer player, String[] w) {
        StandInInventory grid = new StandInInventory(InventoryType.WORKBENCH, 10, player, "Crafting");
        for (int i = 3; i < w.length; i++) grid.setItem(i - 2, player.inventory.getItem(number(w[i])));
        grid.setResult(new ItemStack(Material.valueOf(w[2])));
        InventoryView view = new InventoryView(player, grid);
        callEvent(new PrepareItemCraftEvent(view));
        ItemStack result = grid.getItem(0);
        if (result == null) out.println("no result");
        else if (fire(new CraftItemEvent(view))) player.inventory.addItem(result);
    }

    public void sendMessage(String message) { out.println("[console] " + message); }
    public String getName() { return "CONSOLE"; }
    /**
     * A fixed string in this stub, not the version of a running server.
     */
    public String getBukkitVersion() { return "1.18.2-R0.1-SNAPSHOT"; }
    public Collection<StandInPlayer> getOnlinePlayers() { return players.values(); }
    public Player getPlayer(UUID id) { return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findAny().orElse(null); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public PluginManager getPluginManager() { return this; }
    public Scheduler getScheduler() { return scheduler; }
    public ItemFactory getItemFactory() { return this; }
    /**
     * Any size is accepted here; Bukkit throws IllegalArgumentException unless the size is a
     * multiple of 9 from 9 to 54.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInInventory(InventoryType.CHEST, size, owner, title); }
    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    /**
     * Unlike Bukkit, the plug-in argument is ignored, inherited methods are not scanned, and
     * EventHandler priority and ignoreCancelled are not read, so callEvent runs handlers in
     * registration order and hands them cancelled events too.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class)) continue;
            method.setAccessible(true);
            handlers.add(new Object[] {listener, method});
        }
    }

    /** Hands the event to each handler whose parameter type accepts it, in the order they were registered. */
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                // A listener's exception stops the event here and reaches the caller wrapped in
                // IllegalStateException; Bukkit logs it and goes on to the next handler.
                method.invoke(handler[0], event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
    }

    /**
     * Every material but AIR gets the same meta class here, which is always also an
     * EnchantmentStorageMeta; Bukkit gives a meta suited to the material, and only enchanted books
     * get EnchantmentStorageMeta.
     */
    public ItemMeta getItemMeta(Material material) { return material == Material.AIR ? null : new CraftMetaItem(); }
    public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    private record StandInBlock(StandInServer world, int x, int y, int z) implements Block {
        public Material getType() { return world.blocks.getOrDefault(this, Material.AIR); }
        public void setType(Material type) { world.blocks.put(this, type); }
        public Location getLocation() { return new Location(world, x, y, z); }
    }
}
