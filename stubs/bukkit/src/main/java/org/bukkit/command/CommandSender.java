// Stand-in for Bukkit's CommandSender: what it is sent is printed on the server console.
package org.bukkit.command;

public abstract class CommandSender {
	public abstract void sendMessage(String message);

	public abstract boolean hasPermission(String permission);
}
