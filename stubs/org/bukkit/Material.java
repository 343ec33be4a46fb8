// Stand-in for Bukkit's Material: AIR and the item that config.yml names.
package org.bukkit;

public enum Material {
	AIR, BOOK;

	// The constant of that name, or null.
	public static Material getMaterial(String name) {
		for (Material material : values())
			if (material.name().equals(name))
				return material;
		return null;
	}
}
