// Stand-in for a Bukkit server, the host program: loads the plugin jars in plugins/, then runs console
// lines and plugin tasks on one thread at 20 ticks a second. The README lists its console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** Name of the plugin being constructed, so that its constructor can reach its config. */
	public static String loading;
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public final ConsoleCommandSender console = new ConsoleCommandSender();
	public final Map<String, World> worlds = new LinkedHashMap<>(Map.of("world", new World("world")));
	public final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();

	public Server() { Bukkit.server = this; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) lines.add(line);
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			for (String line; (line = lines.poll()) != null;)
				try {
					if (!server.run(line)) return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			server.scheduler.tick();
			Thread.sleep(50);
		}
	}

	/** Loads every jar in plugins/ through one class loader and enables them, softdepends first. */
	public void load() throws Exception {
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars == null ? jars = new File[0] : jars);
		List<URL> urls = new ArrayList<>();
		Map<String, Map<String, Object>> found = new LinkedHashMap<>();
		for (File jar : jars)
			try (JarFile j = new JarFile(jar)) {
				Map<String, Object> yml = new Yaml().load(j.getInputStream(j.getEntry("plugin.yml")));
				if (found.putIfAbsent((String) yml.get("name"), yml) != null)
					console.sendMessage("Could not load " + jar + ": a plugin named " + yml.get("name") + " is already loaded");
				else
					urls.add(jar.toURI().toURL());
			}
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), Server.class.getClassLoader());
		while (!found.isEmpty()) enable(found.keySet().iterator().next(), found, loader);
	}

	private void enable(String name, Map<String, Map<String, Object>> found, ClassLoader loader) throws Exception {
		Map<String, Object> yml = found.remove(name);
		if (yml == null) return;
		// Only softdepend orders enabling here, whereas Bukkit also honours depend and refuses a
		// plugin whose depend is missing.
		for (Object dependency : (List<?>) yml.getOrDefault("softdepend", List.of())) enable((String) dependency, found, loader);
		loading = name;
		// Each plugin is built and enabled in one step with no onLoad call, unlike Bukkit, which
		// loads every plugin before enabling any.
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		for (Object command : ((Map<?, ?>) yml.getOrDefault("commands", Map.of())).keySet()) commands.put((String) command, plugin);
		console.sendMessage("Enabling " + name);
		pluginManager.plugins.put(name, plugin);
		plugin.onEnable();
	}

	/** Disables every plugin, last enabled first, and drops their listeners, tasks and commands. */
	public void disable() {
		List<JavaPlugin> plugins = new ArrayList<>(pluginManager.plugins.values());
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins) plugin.onDisable();
		pluginManager.plugins.clear();
		pluginManager.listeners.clear();
		scheduler.tasks.clear();
		commands.clear();
	}

	/** Runs one console line; false once the server has stopped. */
	public boolean run(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			player = new Player(words[1], worlds.get("world"));
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			break;
		case "world":
			player.world = worlds.computeIfAbsent(words[2], World::new);
			pluginManager.callEvent(new PlayerChangedWorldEvent(player));
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(words[1]);
			break;
		case "as":
			dispatch(player, Arrays.copyOfRange(words, 2, words.length));
			break;
		case "reload":
			disable();
			load();
			break;
		case "stop":
			disable();
			return false;
		default:
			dispatch(console, words);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words) {
		// Commands go straight to onCommand. No plugin.yml permission is tested and no usage line
		// is sent when it returns false, unlike Bukkit.
		JavaPlugin plugin = commands.get(words[0]);
		if (plugin == null)
			console.sendMessage("Unknown command: " + words[0]);
		else
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
