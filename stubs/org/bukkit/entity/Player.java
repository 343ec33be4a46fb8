// Stand-in for Bukkit's Player: the state it joined with, its permissions and the inventory it has open.
package org.bukkit.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {
	private final Map<String, Object> state;
	private final Inventory own = new Inventory(36, "Inventory");
	private Inventory open = own;
	public int refreshes;

	public Player(String name, Map<String, Object> state) {
		super(name);
		this.state = state;
	}

	// A key missing from the state takes a new player's value.
	protected Number number(String key, int newPlayer) {
		return (Number) state.getOrDefault(key, newPlayer);
	}

	public boolean hasPermission(String permission) {
		return ((List<?>) state.getOrDefault("permissions", Collections.emptyList())).contains(permission);
	}

	public int getLevel() {
		return number("level", 0).intValue();
	}

	public float getExp() {
		return number("exp", 0).floatValue();
	}

	public double getHealth() {
		return number("health", 20).doubleValue();
	}

	public int getFoodLevel() {
		return number("food", 20).intValue();
	}

	public GameMode getGameMode() {
		return GameMode.valueOf(state.getOrDefault("gamemode", "SURVIVAL").toString());
	}

	public World getWorld() {
		return new World(state.getOrDefault("world", "world").toString());
	}

	public int getStatistic(Statistic statistic) {
		return number(statistic == Statistic.DEATHS ? "deaths" : "kills", 0).intValue();
	}

	// Prints the title, then each item's slot, name and lore.
	public void openInventory(Inventory inventory) {
		open = inventory;
		System.out.println("[" + getName() + "] opens " + inventory.getTitle());
		ItemStack[] items = inventory.getContents();
		for (int slot = 0; slot < items.length; slot++)
			if (items[slot] != null)
				System.out.println("  slot " + slot + ": " + items[slot].getItemMeta().getDisplayName() + " " + items[slot].getItemMeta().getLore());
	}

	public Inventory getOpenInventory() {
		return open;
	}

	/**
	 * Fires no InventoryCloseEvent, unlike Bukkit's closeInventory, which fires one; here only a
	 * session's close line does.
	 */
	public void closeInventory() {
		open = own;
	}

	public void updateInventory() {
		// Only counts and prints; Bukkit resends the inventory to the client.
		refreshes++;
		System.out.println("[" + getName() + "] inventory refreshed");
	}
}
