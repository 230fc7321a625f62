// Stand-in for Bukkit's Command: the server hands one to onCommand; the plugins read nothing from it.
package org.bukkit.command;

public class Command {
}
