// Stand-in for Bukkit's DisplaySlot: the slot the plugins use.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
