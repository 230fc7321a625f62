package me.spigot.UGxSynteX.broadcaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Plugin that broadcasts the configured messages in turn on a repeating synchronous task. The
 * messages field mirrors the config "Messages" list, and every command that changes it writes it
 * back and saves. curMsg is the index of the next message and is kept within the list size.
 */
public class Broadcaster extends JavaPlugin implements Listener
{
	//List of messages
	List<String> messages = new ArrayList<String>();
	//The current message index
	int curMsg;
	//The current tasks ID
	int taskID;
	
	//On plugin enable event
	@Override
	public void onEnable()
	{
		Bukkit.getPluginManager().registerEvents(this, this);
		
		//If prefix does not exist create it
		if (this.getConfig().get("Prefix") == null)
		{
			//Create it if not
			this.getConfig().set("Prefix", "&a[BroadCaster] ");
		}
		
		//If suffix does not exist create it
		if (this.getConfig().get("Suffix") == null)
		{
			//Create it if not
			this.getConfig().set("Suffix", "");
		}
		
		//If interval does not exist or is not above zero create it
		if (this.getConfig().getInt("Interval") <= 0)
		{
			//Create it if not
			this.getConfig().set("Interval", 30);
		}
		
		//If Random have not been set set it
		if (this.getConfig().get("Random") == null)
		{
			// Each default is written only when its key is absent (or, for Interval, not above
			// zero), so values a server owner has already set are kept across restarts.
			this.getConfig().set("Random", false);
		}
		
		//If you have no messages create a default messages
		if (this.getConfig().get("Messages") == null)
		{
			//Create
			messages.add("&bThank you for using broadcaster by ExampleDev");
			
			// This list only seeds the config. After saving, messages is replaced by the config's
			// string list, so from then on the field and the config hold the same entries.
			this.getConfig().set("Messages", messages);
		}
		
		//Save the config
		this.saveConfig();
		
		//First message is 0
		curMsg = 0;
		
		//Set messages to the config list of messages
		messages =  this.getConfig().getStringList("Messages");
		
		//Start broadcasting
		startBroadCast();
	}
	
	//Start broadCasting fuction
	private void startBroadCast()
	{
		//Varible for the schedualer
		BukkitScheduler scheduler = getServer().getScheduler();
		
		//Set task id to a repeating task
		taskID = scheduler.scheduleSyncRepeatingTask(this, new Runnable()
		{
			//On run
			public void run() 
			{
				// Random is read from the config on every tick, so "/br random" takes effect
				// without restarting the task. The size check keeps nextInt from getting a zero
				// bound when the list is empty.
				if (getConfig().getBoolean("Random") && messages.size() > 0)
				{
					Random rand = new Random();
					// In random mode the cursor is redrawn on every tick, so the increment and
					// wrap at the end of this run have no effect on the next pick; they only
					// matter once random mode is turned off again.
					curMsg = rand.nextInt(messages.size());
				}
				
				//If we have no messages then we have nothing to broadcast
				if (messages.size() == 0) { return; }
				//Current message is greater than or equal to the message list so reset it to 0
				if (curMsg >= messages.size()) { curMsg = 0; }
				
				//If current message is not null
				if (messages.get(curMsg) != null)
				{
					//broadcast message
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + messages.get(curMsg) + getConfig().getString("Suffix")));
				}
				
				//Advance message
				curMsg++;
				
				//If current message is greater than or equal to the message list we reset it to 0
				if (curMsg >= messages.size()) { curMsg = 0; }
			}
		}, 0L, (20L * this.getConfig().getInt("Interval")));
	}

	//On command
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		//Doesn't have permission return
		if (!sender.hasPermission("broadcaster.*")) 
		{
			// Only the prefix is colour-translated here. The fixed text after it is coloured red
			// directly.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " not enough permissions!");
			return true;
		}
		//If no args
		if (args.length == 0)
		{
			//Index start at 0
			int i = 0;
			//See all available messages
			sender.sendMessage(ChatColor.YELLOW + " ==== " + ChatColor.GOLD + "Messages" + ChatColor.YELLOW + " == "+ ChatColor.GOLD + "BroadCaster created by ExampleDev" + ChatColor.YELLOW + " ==== ");
			
			//Loop through messages
			for (String msg : messages)
			{
				//Send message to player
				sender.sendMessage(" " + i + ": " + ChatColor.translateAlternateColorCodes('&', msg));
				//Add 1 to index
				i++;
			}
			
			//UI
			sender.sendMessage(ChatColor.YELLOW + " =================================================== ");
			
			
			return true;
		}
		else if (args.length == 2)
		{
			//If random
			if (args[0].equalsIgnoreCase("random"))
			{
				// The value is matched without regard to case. Anything other than true or false
				// leaves Random unchanged.
				if (args[1].equalsIgnoreCase("true"))
				{
					getConfig().set("Random", true);
					this.saveConfig();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Random has been set to true!");
				}
				else if (args[1].equalsIgnoreCase("false"))
				{
					getConfig().set("Random", false);
					this.saveConfig();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Random has been set to false!");
				}
				else
				{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Wrong command usage. Usa a valid type (true|false)");
				}
			}
			//If suffix
			else if (args[0].equalsIgnoreCase("suffix"))
			{
				// The raw text is stored with its '&' codes intact. They are translated only when
				// a message is sent.
				this.getConfig().set("Suffix", args[1]);
				this.saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Suffix set!");
			}
			//If prefix
			else if (args[0].equalsIgnoreCase("prefix"))
			{
				this.getConfig().set("Prefix", args[1]);
				this.saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Prefix set!");
			}
			//If add
			else if (args[0].equalsIgnoreCase("add"))
			{
				//Add to messages
				messages.add(args[1]);
				//Set in config
				this.getConfig().set("Messages", messages);
				//Save config
				this.saveConfig();
				//Message player
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Message added!");
			}
			//If remove
			else if (args[0].equalsIgnoreCase("remove"))
			{
				//If the index is number
				if (isInteger(args[1]))
				{
					//Is there a message at index (args[1]) if there is remove it
				   if (Integer.parseInt(args[1]) >= 0 && Integer.parseInt(args[1]) < messages.size() && messages.get(Integer.parseInt(args[1])) != null )
				   {
					   //Remove it
					   messages.remove(Integer.parseInt(args[1]));
					   //Save it in the config
					   this.getConfig().set("Messages", messages);
					   //Save config
					   this.saveConfig();
					   //Message the player
					   sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Message removed!");
				   }
				   else
				   {
					   //Invalid index message player
					   sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Wrong command usage make sure you're using a valid index");
				   }
				}
				else
				{
					//Invalid index the index is not a number message player
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Wrong command usage make sure you're using a valid index");
				}
			}
			//If interval
			else if (args[0].equalsIgnoreCase("interval"))
			{
				//Is the number a whole number above zero
				if (isInteger(args[1]) && Integer.parseInt(args[1]) > 0)
				{
					//Set the interval in config
					this.getConfig().set("Interval", Integer.parseInt(args[1]));
					//Save the config
					this.saveConfig();
					//End the BroadCasting task
					Bukkit.getScheduler().cancelTask(taskID);
					//Start BroadCasting tasks
					startBroadCast();
					
					//Message the player
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Interval changed!");
				}
				else
				{
					//Invalid interval message player
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Wrong command use make sure the interval is a positive number");
				}
			}
			else
			{
				//Invalid command
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Invalid command please use /br help");
			}
		}
		//Ex. /br add 1 2 3
		else if (args.length > 2)
		{
			// Arguments after the subcommand are joined with single spaces. For example, "/br add
			// Hello big world" gives args ["add","Hello","big","world"] and stores "Hello big
			// world".
			if (args[0].equalsIgnoreCase("add"))
			{
				// i counts the position in args. Position 0 is the subcommand and is skipped, and
				// position 1 is added without a leading space.
				int i = 0;
				
				String message = "";
				
				for (String msg: args)
				{
					if (i == 0)
						i++;
					else if (i == 1)
					{
						message += msg;
						i++;
					}
					else
					{
						message += (" " + msg);
						i++;
					}
				}
				//Add to messages
				messages.add(message);
				//Set in config
				this.getConfig().set("Messages", messages);
				//Save config
				this.saveConfig();
				//Message player
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.GREEN + " Message added!");
				// Returning here keeps the invalid-command message at the end of this branch from
				// also being sent.
				return true;
			}
			
			// Same joining as for add, so a prefix can contain spaces.
			if (args[0].equalsIgnoreCase("prefix"))
			{
				int i = 0;
				
				String prefix = "";
				
				for (String msg: args)
				{
					if (i == 0)
						i++;
					else if (i == 1)
					{
						prefix += msg;
						i++;
					}
					else
					{
						prefix += (" " + msg);
						i++;
					}
				}
				
				//Change prefix
				this.getConfig().set("Prefix", prefix);
				//Save config
				this.saveConfig();	
				
				// Unlike most replies, this confirmation is sent without the prefix.
				sender.sendMessage(ChatColor.GREEN + "Prefix changed!");
				return true;
			}
			
			if (args[0].equalsIgnoreCase("suffix"))
			{
				int i = 0;
				
				String suffix = "";
				
				for (String msg: args)
				{
					if (i == 0)
						i++;
					else if (i == 1)
					{
						suffix += msg;
						i++;
					}
					else
					{
						suffix  += (" " + msg);
						i++;
					}
				}
				
				//Change suffix
				this.getConfig().set("Suffix", suffix);
				//Save config
				this.saveConfig();	
				
				sender.sendMessage(ChatColor.GREEN + "Suffix changed!");
				return true;
			}
			
			//Invalid command, use /br help
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Invalid command please use /br help");
		}
		else if (args.length == 1)
		{
			if (args[0].equalsIgnoreCase("random"))
			{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Wrong command usage. Usa a valid type (true|false)");
			}
			else if (args[0].equalsIgnoreCase("suffix"))
			{
				// The key is set to an empty string rather than removed, so the next enable finds
				// it present and does not put the default prefix or suffix back.
				this.getConfig().set("Suffix", "");
				this.saveConfig();
				sender.sendMessage(ChatColor.GREEN + "Suffix cleared!");
			}
			//If prefix
			else if (args[0].equalsIgnoreCase("prefix"))
			{
				this.getConfig().set("Prefix", "");
				this.saveConfig();
				sender.sendMessage(ChatColor.GREEN + "Prefix cleared!");
			}
			//If help
			else if (args[0].equalsIgnoreCase("help"))
			{
				//Help UI
				sender.sendMessage(ChatColor.YELLOW + " ==== " + ChatColor.GOLD + "Help" + ChatColor.YELLOW + " == "+ ChatColor.GOLD + "BroadCaster created by ExampleDev" + ChatColor.YELLOW + " ======= ");
				sender.sendMessage(" /br " + ChatColor.AQUA + " show all messages and their index");
				sender.sendMessage(" /br add {message} " + ChatColor.AQUA + " add a message");
				sender.sendMessage(" /br remove {index} " + ChatColor.AQUA + " remove a message");
				sender.sendMessage(" /br interval {number} " + ChatColor.AQUA + " set the interval (in seconds)");
				sender.sendMessage(" /br prefix {string} " + ChatColor.AQUA + " set the prefix (Leave empty to clear)");
				sender.sendMessage(" /br suffix {string} " + ChatColor.AQUA + " set the suffix (Leave empty to clear)");
				sender.sendMessage(ChatColor.YELLOW + " =================================================== ");
			}
			else
			{
				//Invalid command, use /br help
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Invalid command please use /br help");
			}
		}
		else
		{
			//Invalid command, use /br help
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix")) + ChatColor.RED + " Invalid command please use /br help");
		}
		
		// Every path returns true, so Bukkit never sends the command's usage text. Each branch
		// sends its own reply instead.
		return true;
	}
	
	//Is integer
	public static boolean isInteger(String s) 
	{
		try 
		{ 
			// The parsed value is discarded, and callers parse the string again themselves. Text
			// outside the int range, such as "3000000000", also returns false.
			Integer.parseInt(s); 
		} 
		catch(NumberFormatException e) 
		{ 
			return false; 
		} catch (NullPointerException e) {
			// A null string returns false instead of throwing.
			return false;
		}
		// only got here if we didn't return false
		return true;
	}
}
