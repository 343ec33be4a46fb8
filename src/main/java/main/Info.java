/*
 * Handles the "info" command by showing a player's level, game mode, world, experience, health,
 * food level, deaths, player kills and ping, either as configured chat lines or as one item in a
 * 27-slot inventory. onEnable registers the class as its own listener and loads config.yml.
 * onCommand gathers the stats, then fills PlaceholderAPI placeholders and its own %...% tokens.
 * The static gui map ties each viewer to the shown player's name: onCommand adds the entry after
 * opening the inventory, inventoryClick reads it to lock the info slot, and onInvClose removes it.
 */
package main;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Info extends JavaPlugin implements Listener, CommandExecutor {
/**
 * Keyed by the viewing Player. The value is the name of the player being shown, which
 * inventoryClick needs to rebuild the expected inventory title.
 */
public static Map<Player, String> gui = new HashMap<Player, String>();

	// Plugin onEnable
	public void onEnable() {
		// The class is both the plugin and the listener, so it is passed as both arguments.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getLogger().info("Plugin has activated! " + this.getDescription().getName() + " v" + this.getDescription().getVersion());
        // Whether the file exists decides between writing the bundled default and loading the one
        // already on disk.
        File file = new File(this.getDataFolder() + File.separator + "config.yml");
		if (!file.exists()) {
			getLogger().info("Config file not found creating one...");
			// saveDefaultConfig copies the bundled config.yml only when no file exists; saveConfig
			// then writes the loaded configuration back out.
			saveDefaultConfig();
			saveConfig();
			getLogger().info("Config file has been created!");
		} else {
			// On an existing file, the config is saved and reloaded so the in-memory copy matches
			// the disk.
			checkConfig();
			saveConfig();
			reloadConfig();
			getLogger().info("Config file has been loaded!");
			}
	}

	// Saves and reloads the config when the "Name" key is missing.
	public void checkConfig() {
		// A missing "Name" key triggers the same save and reload; it does nothing else.
		if (getConfig().get("Name") == null) {
			saveConfig();
			reloadConfig();
		}
	}

	// Plugin onDisable
	public void onDisable() {
		getLogger().info("Plugin has deactivated!");
	}

	// Replaces every '&' with the section sign used for color codes.
	public String colorize(String msg) {
		// Builds the result one character at a time, turning every '&' into '§' even when no code
		// character follows, so "&aHi & bye" becomes "§aHi § bye". A null message throws
		// NullPointerException at msg.length().
		String coloredMsg = "";

		for (int i = 0; i < msg.length(); i++) {
			if (msg.charAt(i) == '&') {
				coloredMsg += '§';
			} else {
				coloredMsg += msg.charAt(i);
			}
		}
		
		return coloredMsg;
	}
	
	Class<?> CPClass;
	
	String serverPackageName = Bukkit.getServer().getClass().getPackage().getName();
	/**
	 * Takes the last segment of the server class's package, so a package "a.b.vX" yields "vX",
	 * which getPing uses to name the CraftPlayer class.
	 */
	String serverVersion = serverPackageName.substring(serverPackageName.lastIndexOf(".") + 1, serverPackageName.length());
	
	/**
	 * Uses reflection: it loads CraftPlayer for the running server package, calls getHandle, and
	 * reads the "ping" field declared on the handle's own class. If any step fails, for example a
	 * missing class, method or field or refused access, it prints the stack trace and returns 0,
	 * so callers show "0".
	 */
	public int getPing(Player p) {
		try {
			CPClass = Class.forName("org.bukkit.craftbukkit." + serverVersion + ".entity.CraftPlayer");
			Object CraftPlayer = CPClass.cast(p);
			Method getHandle = CraftPlayer.getClass().getMethod("getHandle");
			Object EntityPlayer = getHandle.invoke(CraftPlayer);
			Field ping = EntityPlayer.getClass().getDeclaredField("ping");
			return ping.getInt(EntityPlayer);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	// Prevent player from taking information item.
	@EventHandler
	private void inventoryClick(InventoryClickEvent e) {
		// Only players recorded in gui by onCommand are handled; onInvClose removes the entry.
		String viewedName = gui.get(e.getWhoClicked());
		// Without an entry the click belongs to an unrelated inventory and is left alone.
		if (viewedName == null)
			return;
		// Rebuilds the title the same way onCommand does, with %player% replaced by the stored
		// name, and matches it with contains.
		if (e.getView().getTitle().contains(colorize(getConfig().getString("GUI-Option.gui-name").replaceAll("%player%", viewedName)))) {
			// The config slot is 1-based, so item-slot 14 maps to raw slot 13. Only that slot is
			// cancelled; other clicks proceed.
			if (e.getRawSlot() == getConfig().getInt("GUI-Option.item-slot") - 1) {
				e.setCancelled(true);
				if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))
					return;
			}
		}
	}
	
	// Refresh the player's inventory on close and again two ticks later.
	@EventHandler
	public void onInvClose(InventoryCloseEvent e) {
		// The cast assumes whoever closed the inventory is a Player.
		final Player p = (Player) e.getPlayer();
		// The entry is removed on every close, whichever inventory was closed.
		gui.remove(p);
		p.updateInventory();
		// A second update two ticks later, run on the main thread, resends the inventory after the
		// close has settled, so the client matches the server.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				p.updateInventory();
			}
		}, 2L);
	}
	
	// Plugin onCommand
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// p is null for console senders; the first branch below rejects them before p is used.
		final Player p = sender instanceof Player ? (Player) sender : null;
		
		if (cmd.getName().equalsIgnoreCase("info")) {
			if (!(sender instanceof Player)) {
				getLogger().info(colorize(getConfig().getString("messages.console-error")));
				// Each return in this method is false, so Bukkit also sends the command's usage
				// text after the message.
				return false;
			}
			else if (!p.hasPermission("blinfo.use")) {
				sender.sendMessage(colorize(getConfig().getString("messages.prefix")) + " " + colorize(getConfig().getString("messages.permission-message")));
			return false;
			}
			else if (args.length == 0) {
				
				// Player information
				String pName = sender.getName();
				// Stats are turned into strings once and reused for every line. Food level goes
				// through Float.toString, so 20 becomes "20.0".
				String pLevel = Integer.toString(p.getLevel());
				String pGamemode = p.getGameMode().toString();
				String pWorld = p.getWorld().getName();
				String pExp = Float.toString(p.getExp());
				String pHealth = Double.toString(p.getHealth());
				String pHunger = Float.toString(p.getFoodLevel());
				String pDeath = Integer.toString(p.getStatistic(Statistic.DEATHS));
				String pKill = Integer.toString(p.getStatistic(Statistic.PLAYER_KILLS));
				String pPing = Integer.toString(getPing(p));
				
				if (!getConfig().getBoolean("GUI-Option.use-gui")) {
					List<String> info =  getConfig().getStringList("info-message");
					// PlaceholderAPI runs first, then colorize, then the plugin's own tokens.
					// Values inserted by those tokens are not colorized, and %p% becomes the
					// colorized prefix.
					for (String s : info) 
						sender.sendMessage(colorize(PlaceholderAPI.setPlaceholders(p, s))
								.replace("%kills%", pKill)
								.replace("%deaths%", pDeath)
								.replace("%hunger%", pHunger)
								.replace("%health%", pHealth)
								.replace("%exp%", pExp)
								.replace("%world%", pWorld)
								.replace("%gamemode%", pGamemode)
								.replace("%level%", pLevel)
								.replace("%ping%", pPing)
								.replace("%name%", pName)
								.replace("%p%", colorize(getConfig().getString("messages.prefix"))));
				} else {
					// The title uses the same gui-name and %player% substitution that
					// inventoryClick later rebuilds to recognise this inventory.
					Inventory infoGUI = Bukkit.getServer().createInventory(p, 27, colorize(getConfig().getString("GUI-Option.gui-name").replaceAll("%player%", p.getName())));
					// item-id is looked up as a Material name.
					ItemStack item = new ItemStack(Material.getMaterial(getConfig().getString("GUI-Option.item-id")));
					ItemMeta itemMeta = item.getItemMeta();
					ArrayList<String> lore = new ArrayList<String>();
					List<String> itemLore = getConfig().getStringList("GUI-Option.item-lore");
					for (String s : itemLore) 
						lore.add(colorize(PlaceholderAPI.setPlaceholders(p, s))
								.replace("%kills%", pKill)
								.replace("%deaths%", pDeath)
								.replace("%hunger%", pHunger)
								.replace("%health%", pHealth)
								.replace("%exp%", pExp)
								.replace("%world%", pWorld)
								.replace("%gamemode%", pGamemode)
								.replace("%level%", pLevel)
								.replace("%ping%", pPing)
								.replace("%name%", pName)
								.replace("%p%", colorize(getConfig().getString("messages.prefix"))));
					itemMeta.setLore(lore);
					itemMeta.setDisplayName(colorize(PlaceholderAPI.setPlaceholders(p, getConfig().getString("GUI-Option.item-name")))
							.replace("%kills%", pKill)
							.replace("%deaths%", pDeath)
							.replace("%hunger%", pHunger)
							.replace("%health%", pHealth)
							.replace("%exp%", pExp)
							.replace("%world%", pWorld)
							.replace("%gamemode%", pGamemode)
							.replace("%level%", pLevel)
							.replace("%ping%", pPing)
							.replace("%name%", pName)
							.replace("%p%", colorize(getConfig().getString("messages.prefix"))));
					item.setItemMeta(itemMeta);
					// We minus 1 to convert the amount to array slot count.
					infoGUI.setItem(getConfig().getInt("GUI-Option.item-slot") - 1, item);
					p.openInventory(infoGUI);
					// The entry is added after openInventory, so the close event for any
					// previously open view, which removes entries, runs before this one is stored.
					gui.put(p, p.getName());
				}
				}
				
			// Also evaluated after the zero-argument branch, but it only matches when exactly one
			// argument is given.
			if (args.length == 1) {
				
				if (args[0].equalsIgnoreCase("reload")) {
				if (p.hasPermission("blinfo.reload")) {
					// Rereads config.yml from disk without saving over it.
					reloadConfig();
					sender.sendMessage(colorize(getConfig().getString("messages.prefix")) + " " + colorize(getConfig().getString("messages.reload-config")));
					return false;
				} else {
					sender.sendMessage(colorize(getConfig().getString("messages.prefix")) + " " + colorize(getConfig().getString("messages.permission-message")));
					return false; }
				}
				else if (!p.hasPermission("blinfo.use.other")) {
					sender.sendMessage(colorize(getConfig().getString("messages.prefix")) + " " + colorize(getConfig().getString("messages.permission-message")));
					return false; }
				
				else {
					// Player information
					Player Target = Bukkit.getPlayer(args[0]);
					// Bukkit.getPlayer resolves only online players, so offline or unknown names
					// reach this message.
					if (Target == null) {
						sender.sendMessage(colorize(getConfig().getString("messages.prefix")) + " " + colorize(getConfig().getString("messages.player-not-found")));
						return false; }
					
                    String TargetName = Target.getName();				
					String TargetLevel = Integer.toString(Target.getLevel());
					String TargetGamemode = Target.getGameMode().toString();
					String TargetWorld = Target.getWorld().getName();
					String TargetExp = Float.toString(Target.getExp());
					String TargetHealth = Double.toString(Target.getHealth());
					String TargetHunger = Float.toString(Target.getFoodLevel());
					String TargetDeath = Integer.toString(Target.getStatistic(Statistic.DEATHS));
					String TargetKill = Integer.toString(Target.getStatistic(Statistic.PLAYER_KILLS));
					String TargetPing = Integer.toString(getPing(Target));
					
					if (getConfig().getBoolean("GUI-Option.use-gui")) {
						// The inventory belongs to the sender, but every stat and placeholder
						// comes from Target.
						Inventory infoGUI = Bukkit.getServer().createInventory(p, 27, colorize(getConfig().getString("GUI-Option.gui-name").replaceAll("%player%", Target.getName())));
						ItemStack item = new ItemStack(Material.getMaterial(getConfig().getString("GUI-Option.item-id")));
						ItemMeta itemMeta = item.getItemMeta();
						ArrayList<String> lore = new ArrayList<String>();
						List<String> itemLore = getConfig().getStringList("GUI-Option.item-lore");
						for (String s : itemLore) 
							lore.add(colorize(PlaceholderAPI.setPlaceholders(Target, s))
									.replace("%kills%", TargetKill)
									.replace("%deaths%", TargetDeath)
									.replace("%hunger%", TargetHunger)
									.replace("%health%", TargetHealth)
									.replace("%exp%", TargetExp)
									.replace("%world%", TargetWorld)
									.replace("%gamemode%", TargetGamemode)
									.replace("%level%", TargetLevel)
									.replace("%ping%", TargetPing)
									.replace("%name%", TargetName)
									.replace("%p%", colorize(getConfig().getString("messages.prefix"))));
						itemMeta.setLore(lore);
						itemMeta.setDisplayName(colorize(PlaceholderAPI.setPlaceholders(Target, getConfig().getString("GUI-Option.item-name")))
								.replace("%kills%", TargetKill)
								.replace("%deaths%", TargetDeath)
								.replace("%hunger%", TargetHunger)
								.replace("%health%", TargetHealth)
								.replace("%exp%", TargetExp)
								.replace("%world%", TargetWorld)
								.replace("%gamemode%", TargetGamemode)
								.replace("%level%", TargetLevel)
								.replace("%ping%", TargetPing)
								.replace("%name%", TargetName)
								.replace("%p%", colorize(getConfig().getString("messages.prefix"))));
						item.setItemMeta(itemMeta);
						// We minus 1 to convert the amount to array slot count.
						infoGUI.setItem(getConfig().getInt("GUI-Option.item-slot") - 1, item);
						p.openInventory(infoGUI);
						// Storing the target's name lets inventoryClick rebuild this title, which
						// contains that name rather than the viewer's.
						gui.put(p, Target.getName());
						return false;
					} 
					
					// Target is already known to be non-null here, so this chat output always runs
					// when the GUI is disabled.
					if (Target != null) {
						List<String> info =  getConfig().getStringList("info-message");
						for (String s : info) 
							sender.sendMessage(colorize(PlaceholderAPI.setPlaceholders(Target, s))
									.replace("%kills%", TargetKill)
									.replace("%deaths%", TargetDeath)
									.replace("%hunger%", TargetHunger)
									.replace("%health%", TargetHealth)
									.replace("%exp%", TargetExp)
									.replace("%world%", TargetWorld)
									.replace("%gamemode%", TargetGamemode)
									.replace("%level%", TargetLevel)
									.replace("%ping%", TargetPing)
									.replace("%name%", TargetName)
									.replace("%p%", colorize(getConfig().getString("messages.prefix"))));
						return false;
						} 
					}
				
				}
			}
		// Reached for two or more arguments and after the zero-argument output; nothing else is
		// sent besides Bukkit's usage text.
		return false;
		}
}
