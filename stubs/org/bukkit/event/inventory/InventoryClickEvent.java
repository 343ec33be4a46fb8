// Stand-in for Bukkit's InventoryClickEvent: a click on one slot of the inventory a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player whoClicked;
	private final Inventory view;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory view, int slot) {
		this.whoClicked = whoClicked;
		this.view = view;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public Inventory getView() {
		return view;
	}

	/**
	 * Index into the one open inventory; Bukkit's raw slot spans the whole view.
	 */
	public int getRawSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return view.getItem(slot);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
