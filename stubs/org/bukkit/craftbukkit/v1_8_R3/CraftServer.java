// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names and runs a session read from stdin.
package org.bukkit.craftbukkit.v1_8_R3;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	public final CommandSender console = new CommandSender("CONSOLE");
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private final JavaPlugin plugin;

	// Sets itself as Bukkit's server, then creates and enables the class that plugin.yml names.
	public CraftServer() throws Exception {
		Bukkit.setServer(this);
		PluginDescriptionFile description = new PluginDescriptionFile(CraftServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		CraftServer server = new CraftServer();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine())
			try {
				server.handle(in.nextLine());
			} catch (Exception e) {
				e.printStackTrace();
			}
		server.stop();
	}

	// One line of a session: "join NAME {state}", or "NAME info [ARG]", "NAME click SLOT" or "NAME close", where NAME may be console.
	public void handle(String line) throws Exception {
		String[] words = line.trim().split(" ", 2);
		if (words.length < 2)
			return;
		if (words[0].equals("join")) {
			String[] join = words[1].split(" ", 2);
			players.put(join[0].toLowerCase(), new CraftPlayer(join[0], new Yaml().<Map<String, Object>>load(join.length > 1 ? join[1] : "{}")));
			System.out.println(join[0] + " joined");
			return;
		}
		CommandSender sender = words[0].equalsIgnoreCase("console") ? console : getPlayer(words[0]);
		if (sender == null)
			System.out.println(words[0] + " is not online");
		else if (words[1].startsWith("click "))
			System.out.println("[" + words[0] + "] click " + (click((Player) sender, Integer.parseInt(words[1].substring(6))).isCancelled() ? "cancelled" : "allowed"));
		else if (words[1].equals("close")) {
			callEvent(new InventoryCloseEvent((Player) sender));
			((Player) sender).closeInventory();
		}
		else
			dispatchCommand(sender, words[1]);
	}

	// Runs a command line as the sender: the plug-in's onCommand for a command that plugin.yml declares.
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		if (plugin.getDescription().getCommands().containsKey(words[0]))
			((CommandExecutor) plugin).onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		else
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	public InventoryClickEvent click(Player player, int slot) throws Exception {
		InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot);
		callEvent(event);
		return event;
	}

	// Calls each @EventHandler method of each listener whose parameter takes the event, private ones too.
	public void callEvent(Object event) throws Exception {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getDeclaredMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.setAccessible(true);
					method.invoke(listener, event);
				}
	}

	public CraftServer getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public CraftServer getScheduler() {
		return this;
	}

	// Runs the task ticks x 50 ms later.
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks) {
		// Runs on the scheduler's own thread, not on the thread that handles commands as Bukkit's
		// sync tasks do.
		scheduler.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
	}

	public Inventory createInventory(Player owner, int size, String title) {
		// Any size is taken and the owner ignored here; Bukkit wants a multiple of 9.
		return new Inventory(size, title);
	}

	public Player getPlayer(String name) {
		// Only the exact name, ignoring case; Bukkit also matches the start of a name.
		return players.get(name.toLowerCase());
	}

	// Lets pending tasks run, then disables the plug-in.
	public void stop() throws InterruptedException {
		scheduler.shutdown();
		scheduler.awaitTermination(10, TimeUnit.SECONDS);
		plugin.onDisable();
	}
}
