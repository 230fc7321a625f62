// Stand-in for Bukkit's JavaPlugin: its name from plugin.yml, its config in plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	private final File configFile = new File("plugins/" + Server.loading, "config.yml");
	private FileConfiguration config;

	public FileConfiguration getConfig() {
		try {
			if (config == null) config = FileConfiguration.load(configFile);
			return config;
		} catch (IOException e) {
			// An unreadable config throws here, unlike Bukkit, where getConfig logs the load error
			// and returns a config without the file's values.
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Server getServer() { return Bukkit.server; }

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
