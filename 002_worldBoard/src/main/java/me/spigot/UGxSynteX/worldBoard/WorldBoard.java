/*
 * Keeps a per-player sidebar scoreboard that is chosen by the world the player is in and built
 * from templates in the plugin config. A map from player UUID to a shown flag is read from
 * data.yml on enable and written back on disable. Each getScoreBoard overload ends in the
 * four-argument form, which clears any shown board and then hands the first matching board section
 * to setScoreBoard. setScoreBoard fills the sidebar through specialCode, which substitutes the
 * placeholders in each line.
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
import java.util.List;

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

public class WorldBoard extends JavaPlugin implements Listener {
	
	/**
	 * Maps a UUID string to whether a sidebar is shown; a player with false, or with no world
	 * match, keeps a blank board.
	 */
	public HashMap<String, Boolean> players = new HashMap<>();
	public FileConfiguration config = this.getConfig();
	public ListenerClass listener;
	
	public void onEnable(){
		loadConfiguration();
		listener = new ListenerClass(this);
		File file = new File("plugins/WorldBoard/data.yml");
		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String l;
			// Each line holds "uuid,enabled"
			while((l = br.readLine()) != null){
				// The limit of 2 keeps any later commas in the value, and any value other than
				// "true" is stored as false.
				String[] args = l.split("[,]",2);
				if(args.length != 2)
					continue;
				String p = args[0].replaceAll(" ", "");
				String b = args[1].replaceAll(" ", "");
				if(b.equalsIgnoreCase("true"))
					players.put(p, true);
				else
					players.put(p, false);
			}
			br.close();
		}catch (IOException e) {
			// A missing file lands here, which leaves the map empty on first start.
			e.printStackTrace();
		}
		// On a reload, online players who had a board get it back, since no join event fires for
		// them.
		for (Player p : Bukkit.getOnlinePlayers()){
			if(players.containsKey(p.getUniqueId().toString()))
				if(players.get(p.getUniqueId().toString())){
					getScoreBoard(p);
				}
		}
	}
	
	public void onDisable(){
		File file = new File("plugins/WorldBoard/data.yml");
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			for (String p : players.keySet()) {
				// Writes the same "uuid,true/false" form that onEnable parses.
				bw.write(p + "," + players.get(p));
				bw.newLine();
			}
			bw.flush();
			bw.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void loadConfiguration(){
		List<String> worlds = new ArrayList<>();
		// The default board covers only the first loaded world.
		worlds.add(Bukkit.getWorlds().get(0).getName());
		List<String> msg = new ArrayList<>();
		msg.add("&8--------------------------");
		msg.add("&bHello, &f{name}");
		msg.add("&bWorld: &f{worldName}");
		msg.add("&bHealth: &f{healthLvl}");
		msg.add("&bFood: &f{foodLvl}");
		msg.add("&8__________________________");
		config.addDefault("ScoreBoards.Default.Title", "&3&lInformation &7({currentPlayers}/{maxPlayers})");
		config.addDefault("ScoreBoards.Default.Worlds", worlds);
		config.addDefault("ScoreBoards.Default.Messages", msg);
		// copyDefaults writes missing keys into the file but keeps values the user has edited.
		config.options().copyDefaults(true);
		saveConfig();
	}
	
	public void getScoreBoard(Player p, String worldName, boolean leave){
		// The board is reset to blank and the flag set to false first, so the flag stays false
		// when no section lists the world.
		if (players.containsKey(p.getUniqueId().toString())){
			if (players.get(p.getUniqueId().toString()) == true){
				ScoreboardManager manager = Bukkit.getScoreboardManager();
				p.setScoreboard(manager.getNewScoreboard());
				players.replace(p.getUniqueId().toString(), false);
			}
		}else
			players.put(p.getUniqueId().toString(), false);
		
		for (String key : config.getConfigurationSection("ScoreBoards").getKeys(false)){
			List<String> worlds = config.getStringList("ScoreBoards."+key+".Worlds");
			// Stops at the first matching section, so a world listed in several boards gets only
			// one.
			if(worlds.contains(worldName)){
				setScoreBoard(p, key, worldName, leave);
				break;
			}
		}
	}
	
	public void getScoreBoard(Player p){
		getScoreBoard(p, p.getWorld().getName(), false);
	}
	
	public void getScoreBoard(Player p, String worldName){
		getScoreBoard(p, worldName, false);
	}
	
	/**
	 * leave=true is meant for a quitting player who is still counted as online.
	 */
	public void getScoreBoard(Player p, boolean leave){
		getScoreBoard(p, p.getWorld().getName(), leave);
	}
	
	private void setScoreBoard(Player p, String boardName, String worldName, boolean leave){
		players.replace(p.getUniqueId().toString(), true);
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		Objective objective = board.registerNewObjective("test", "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		objective.setDisplayName(specialCode(config.getString("ScoreBoards."+boardName+".Title"), p, worldName, leave));
		List<String> msg = config.getStringList("ScoreBoards."+boardName+".Messages");
		// Scores count down from the line count, for example 6..1 for six lines, because the
		// sidebar shows the highest score at the top; lines that render the same text share one
		// entry.
		int i = msg.size();
		
		for (String message : msg) {
			Score score = objective.getScore(specialCode(message, p, worldName, leave));
			score.setScore(i);
			i--;
		}
		p.setScoreboard(board);
	}
	
	private String specialCode(String msg, Player p, String worldName, boolean leave){
		int currentPlayers;
		// Subtracts the quitting player, who is still in the online list.
		if (leave)
			currentPlayers = Bukkit.getOnlinePlayers().size() - 1;
		else
			currentPlayers = Bukkit.getOnlinePlayers().size();
		// Colours are translated before the placeholders are filled, so an '&' inside a player
		// name stays literal.
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		msg = msg.replace("{name}", p.getName());
		msg = msg.replace("{displayName}", p.getDisplayName());
		msg = msg.replace("{maxPlayers}", String.valueOf(Bukkit.getMaxPlayers()));
		msg = msg.replace("{currentPlayers}", String.valueOf(currentPlayers));
		msg = msg.replace("{worldName}", worldName);
		msg = msg.replace("{healthLvl}", String.valueOf(p.getHealth()));
		msg = msg.replace("{foodLvl}", String.valueOf(p.getFoodLevel()));
		
		// Cuts to 32 characters after translation, so each colour code takes two of them.
		if (msg.length() > 32)
			msg = msg.substring(0, 32);
		
		return msg;
	}
}
