// Stand-in for Bukkit's PlayerChangedWorldEvent: a player is in another world now.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
	public PlayerChangedWorldEvent(Player player) { super(player); }
}
