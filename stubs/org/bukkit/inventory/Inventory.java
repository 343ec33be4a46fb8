// Stand-in for Bukkit's Inventory, which also serves as the view that a click sees.
package org.bukkit.inventory;

public class Inventory {
	private final String title;
	private final ItemStack[] contents;

	public Inventory(int size, String title) {
		this.title = title;
		contents = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	public ItemStack[] getContents() {
		return contents;
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item;
	}
}
