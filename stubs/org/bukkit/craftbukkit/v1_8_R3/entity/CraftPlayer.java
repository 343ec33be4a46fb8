// Stand-in for the server's player class, whose handle holds the connection's ping.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.Map;

import org.bukkit.entity.Player;

public class CraftPlayer extends Player {
	// Stand-in for the server's player entity.
	public static class Handle {
		public int ping;
	}

	private final Handle handle = new Handle();

	public CraftPlayer(String name, Map<String, Object> state) {
		super(name, state);
		handle.ping = number("ping", 0).intValue();
	}

	public Handle getHandle() {
		return handle;
	}
}
