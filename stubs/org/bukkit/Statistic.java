// Stand-in for Bukkit's Statistic: the two that Info reads.
package org.bukkit;

public enum Statistic {
	DEATHS, PLAYER_KILLS
}
