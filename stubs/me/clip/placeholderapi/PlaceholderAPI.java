// Replacement for the PlaceholderAPI plug-in: only the player expansion's %player_name%.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
	// Fills %player_name% and leaves every other placeholder as it is, as for an expansion that is not installed.
	public static String setPlaceholders(Player player, String text) {
		return text.replace("%player_name%", player.getName());
	}
}
