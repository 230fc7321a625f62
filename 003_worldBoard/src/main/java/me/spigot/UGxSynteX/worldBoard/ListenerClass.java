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
	
	public ListenerClass(WorldBoard plugin) {
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		// Every board is set again, so the others' {currentPlayers} counts the new player.
		for(Player p : Bukkit.getOnlinePlayers()) {
			this.plugin.getScoreBoard(p);
		}
	}
	
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent event) {
		this.plugin.getScoreBoard(event.getPlayer(), event.getPlayer().getWorld().getName());
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// The leaver is still online here, so the others' boards are set with leave true.
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p != event.getPlayer()) {
				this.plugin.getScoreBoard(p, true);
			}
		}
	}
}
