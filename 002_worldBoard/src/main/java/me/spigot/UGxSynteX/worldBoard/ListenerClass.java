package me.spigot.UGxSynteX.worldBoard;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ListenerClass implements Listener {
	
	private WorldBoard plugin;
	
	public ListenerClass(WorldBoard plugin){
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		// Every board is set again, so the others' {currentPlayers} counts the new player.
		for (Player p : Bukkit.getOnlinePlayers())
			plugin.getScoreBoard(p);
	}
	
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e){
		plugin.getScoreBoard(e.getPlayer(), e.getPlayer().getWorld().getName());
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		// The leaver is still online here, so the others' boards are set with leave true.
		for (Player p : Bukkit.getOnlinePlayers())
			if (p != e.getPlayer())
				plugin.getScoreBoard(p, true);
	}
}
