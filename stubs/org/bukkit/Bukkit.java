// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;

public final class Bukkit {
	private static CraftServer server;

	public static CraftServer getServer() {
		return server;
	}

	public static void setServer(CraftServer server) {
		Bukkit.server = server;
	}

	// The online player of that name, or null.
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
