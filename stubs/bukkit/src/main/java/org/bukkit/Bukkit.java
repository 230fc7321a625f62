// Stand-in for Bukkit's static server access: each call hands on to the running stand-in Server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	public static Server server;

	public static PluginManager getPluginManager() { return server.pluginManager; }

	public static BukkitScheduler getScheduler() { return server.scheduler; }

	public static void broadcastMessage(String message) {
		for (Player p : getOnlinePlayers()) p.sendMessage(message);
		getConsoleSender().sendMessage(message);
	}

	public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

	public static List<World> getWorlds() { return new ArrayList<>(server.worlds.values()); }

	public static ScoreboardManager getScoreboardManager() { return new ScoreboardManager(); }

	/**
	 * Always 20 in this stub, unlike Bukkit, where the server's configured player limit is
	 * returned.
	 */
	public static int getMaxPlayers() { return 20; }

	public static ConsoleCommandSender getConsoleSender() { return server.console; }
}
