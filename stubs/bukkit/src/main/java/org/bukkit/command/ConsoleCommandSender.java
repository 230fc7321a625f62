// Stand-in for Bukkit's console sender: prints its messages as lines and holds every permission.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
	@Override
	public void sendMessage(String message) { System.out.println(message); }

	@Override
	public boolean hasPermission(String permission) { return true; }
}
