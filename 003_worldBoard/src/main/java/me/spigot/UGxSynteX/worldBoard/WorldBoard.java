/*
 * Shows each player a sidebar scoreboard chosen by the world they are in, built from the sections
 * under ScoreBoards in the config. A map from player UUID string to a flag records whether that
 * player currently has one of these boards; it is read from a comma-separated data.yml on enable
 * and written back on disable. The getScoreBoard overloads first clear any board the player has,
 * then hand the first section whose Worlds list names the world to setScoreBoard, which fills its
 * lines through specialCode. When RefreshRate is positive, a repeating task rebuilds the boards of
 * every flagged online player.
 */
package me.spigot.UGxSynteX.worldBoard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class WorldBoard extends JavaPlugin implements Listener{

	/**
	 * Keys are UUID strings; true means the player currently shows a board from this plugin, false
	 * means the player is known but has none.
	 */
	public HashMap<String, Boolean> players = new HashMap<String, Boolean>();
	public FileConfiguration config = getConfig();
	public ListenerClass listener;
	
	@Override
	public void onEnable() {
		this.loadConfiguration();
		
		listener = new ListenerClass(this);
		
		File file = new File("plugins/WorldBoard/data.yml");
		try {
			if(file.exists()) {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	            String l;
	            while ((l = br.readLine()) != null) {
	                // The limit of 2 splits on the first comma only, so "uuid,true" gives two
	                // parts; lines with no comma are skipped.
	                String[] args = l.split("[,]", 2);
	                if(args.length != 2) {
	                	continue;
	                }
	                String p = args[0].replaceAll(" ", "");
	                // Spaces are stripped from both parts, and any value other than true (case
	                // ignored) is stored as false.
	                String b = args[1].replaceAll(" ", "");
	                
	                if(b.equalsIgnoreCase("true")) {
	                	players.put(p, true);
	                }else {
	                	players.put(p, false);
	                }
	            }
	            br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Players already online at enable get their boards back only if their saved flag was
		// true.
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(players.containsKey(p.getUniqueId().toString()) && players.get(p.getUniqueId().toString())) {
				this.getScoreBoard(p);
			}
		}

		if(!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Please add placeholderAPI!");
		}
		
		// A rate of 0 or less, the default, schedules no task.
		if(config.getInt("ScoreBoards.RefreshRate", 0) > 0) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Using refreshing");
			// The period is in ticks, so the rate in seconds is multiplied by 20; a rate of 5
			// gives 100 ticks, with the first run after no delay.
			getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				
				@Override
				public void run() {
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Refresh me! (" + config.getInt("ScoreBoards.RefreshRate", 0) + ")");
					for(Player p : Bukkit.getOnlinePlayers()) {
						if(players.containsKey(p.getUniqueId().toString()) && players.get(p.getUniqueId().toString())) {
							getScoreBoard(p);
						}
					}	
				}
			}, 0, (config.getInt("ScoreBoards.RefreshRate", 0) * 20));
		}
	}
	
	public void onDisable() {
		File file = new File("plugins/WorldBoard/data.yml");
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			for(String p : players.keySet()) {
				// Each entry is written as uuid,true or uuid,false, the format onEnable parses.
				bw.write(p + "," + players.get(p));
				bw.newLine();
			}
			
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void loadConfiguration() {
		List<String> worlds = new ArrayList<String>();
		// The default Worlds list holds only the name of the first loaded world.
		worlds.add(Bukkit.getWorlds().get(0).getName());
		List<String> msg = new ArrayList<String>();
		msg.add("&8--------------------------");
		msg.add("&bHello, &f{name}");
		msg.add("&bWorld: &f{worldName}");
		msg.add("&bHealth: &f{healthLvl}");
		msg.add("&bFood: &f{foodLvl}");
		msg.add("&8__________________________");
		
		config.addDefault("ScoreBoards.RefreshRate", 0);
		config.addDefault("ScoreBoards.Default.Title", "&3&lInformation &7({currentPlayers}/{maxPlayers})");
		config.addDefault("ScoreBoards.Default.Worlds", worlds);
		config.addDefault("ScoreBoards.Default.Messages", msg);
		
		// copyDefaults adds missing keys to the saved file while keeping values already set.
		config.options().copyDefaults(true);
		saveConfig();
	}

	public void getScoreBoard(Player p, String worldName, boolean leave) {
		// Unknown players are registered as false; a player flagged true gets a fresh empty
		// scoreboard, so the old sidebar is gone before a new one is chosen.
		if(!players.containsKey(p.getUniqueId().toString())) {
			players.put(p.getUniqueId().toString(), false);
		}else {
			if(players.get(p.getUniqueId().toString())) {
				ScoreboardManager manager = Bukkit.getScoreboardManager();
				p.setScoreboard(manager.getNewScoreboard());
				players.replace(p.getUniqueId().toString(), false);
			}
		}
		
		// Sections are tried in the order getKeys returns them and the first whose Worlds contains
		// worldName wins; if none matches, the player keeps the empty board and a false flag.
		Iterator<String> iterator = config.getConfigurationSection("ScoreBoards").getKeys(false).iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			List<String> worlds = config.getStringList("ScoreBoards." + key + ".Worlds");
			if(worlds.contains(worldName)) {
				this.setScoreBoard(p, key, worldName, leave);
				return;
			}
		}
	}
	
	public void getScoreBoard(Player p) {
		this.getScoreBoard(p, p.getWorld().getName(), false);
	}
	
	public void getScoreBoard(Player p, String worldName) {
		this.getScoreBoard(p, worldName, false);
	}
	
	/**
	 * Passing leave as true makes specialCode count one player fewer, for a player who is on the
	 * way out.
	 */
	public void getScoreBoard(Player p, boolean leave) {
		this.getScoreBoard(p, p.getWorld().getName(), leave);
	}
	
	private void setScoreBoard(Player p, String boardName, String worldName, boolean leave) {
		// The key is always present here because getScoreBoard registered it first, so replace
		// sets the flag to true.
		players.replace(p.getUniqueId().toString(), true);
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		Objective objective = board.registerNewObjective("test", "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		objective.setDisplayName(this.specialCode(config.getString("ScoreBoards." + boardName + ".Title"), p, worldName, leave));
		
		List<String> msg = config.getStringList("ScoreBoards." + boardName + ".Messages");
		// Lines get descending scores so the sidebar, sorted high to low, shows them in config
		// order; six messages score 6 down to 1.
		int i = msg.size();
		for(String message : msg) {
			Score score = objective.getScore(this.specialCode(message, p, worldName, leave));
			score.setScore(i);
			i--;
		}
		
		p.setScoreboard(board);
	}
	
	private String specialCode(String msg, Player p, String worldName, boolean leave) {
		// With 5 players online and leave set, {currentPlayers} shows 4.
		int currentPlayers = Bukkit.getOnlinePlayers().size();
		if(leave) {
			currentPlayers--;
		}
		
		//Yüklenen bütün playholderlara göre değerleri değiştiriyoruz..
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		// Colour codes are translated before values are inserted, so an & inside a player name
		// stays literal.
		msg = msg.replace("{name}", p.getName());
		msg = msg.replace("{displayName}", p.getDisplayName());
		msg = msg.replace("{maxPlayers}", String.valueOf(Bukkit.getMaxPlayers()));
		msg = msg.replace("{currentPlayers}", String.valueOf(currentPlayers));
		msg = msg.replace("{worldName}", worldName);
		msg = msg.replace("{healthLvl}", String.valueOf(p.getHealth()));
		msg = msg.replace("{foodLvl}", String.valueOf(p.getFoodLevel()));
		
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			msg = PlaceholderAPI.setPlaceholders(p, msg);
		}
		
		//En fazla 32 karakter koyabiliyoruz.
		if(msg.length() > 32) {
			msg = msg.substring(0, 32);
		}
		
		return msg;
	}
	
}
