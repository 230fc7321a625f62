// Stand-in for Bukkit's Player: a name in a world; what it is sent and its sidebar are printed behind its name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends CommandSender {
	private final String name;
	public World world;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	/** The id an offline-mode server derives from the name. */
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

	public String getName() { return name; }

	public String getDisplayName() { return name; }

	public World getWorld() { return world; }

	public double getHealth() { return 20.0; }

	public int getFoodLevel() { return 20; }

	public void setScoreboard(Scoreboard board) {
		for (String line : board.sidebar().split("\n")) sendMessage(line);
	}

	@Override
	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

	@Override
	public boolean hasPermission(String permission) { return false; }
}
