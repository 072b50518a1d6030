/*
 * Runs the /gym command: help, gym listing, leader management, creating and removing gyms, warps,
 * reload, and opening and closing. Gym state lives in the plugin config under gyms.<name>: a
 * leader list, a badge id, an open flag and an optional location. Each change is saved at once
 * with saveConfig. Most admin subcommands check the permission inside the else-if test, so a
 * sender without it falls through to return false instead of getting an error. Removing a gym also
 * deletes that gym's flag for every player in the players file that BadgeCommand uses.
 */
package me.ZalroVel.PixelmonPlugin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GymCommand implements CommandExecutor{
	
	public Main plugin;
	
	public GymCommand (Main main) {
		this.plugin = main;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length==0){
			sender.sendMessage(ChatColor.GOLD + "                ------ " + ChatColor.DARK_GRAY + "[" + ChatColor.RED + "Pixelmon" + ChatColor.WHITE + "Plugin" + ChatColor.DARK_GRAY + "]" +ChatColor.GOLD + " ------");
			sender.sendMessage(ChatColor.BLUE + "/gym" + ChatColor.AQUA + " - shows commands");
			sender.sendMessage(ChatColor.BLUE + "/gym list" + ChatColor.AQUA + " - shows list of gyms and if leaders are online");
			sender.sendMessage(ChatColor.BLUE + "/gym warp [gym]" + ChatColor.AQUA + " - warps to the gym");
			// Admin lines depend on the permission alone. Leader lines follow, printed if the
			// sender leads any gym.
			if (sender.hasPermission("pixelmonplugin.admin")){
				sender.sendMessage(ChatColor.BLUE + "/gym promote/demote [gym] [player]" + ChatColor.AQUA + " - promote/demote a player to a leader of the gym");
				sender.sendMessage(ChatColor.BLUE + "/gym add/remove [gym]" + ChatColor.AQUA + " - creates/deletes a gym");
				sender.sendMessage(ChatColor.BLUE + "/gym setwarp/delwarp [gym]" + ChatColor.AQUA + " - sets/deletes a gym warp");
				sender.sendMessage(ChatColor.BLUE + "/gym reload" + ChatColor.AQUA + " - reloads configs");
			}
            // The loop breaks at the first gym that matches, so the leader lines are printed at
            // most once. An admin matches on the first gym.
            for(String gym:plugin.getConfig().getConfigurationSection("gyms").getKeys(false)){
                if (plugin.getConfig().getStringList("gyms." + gym + ".leader").contains(sender.getName()) || sender.hasPermission("pixelmonplugin.admin")){
        			sender.sendMessage(ChatColor.BLUE + "/gym open [gym]" + ChatColor.AQUA+ " - opens the gym");
        			sender.sendMessage(ChatColor.BLUE + "/gym close [gym]/all" + ChatColor.AQUA+ " - closes the gym/all gyms");
        			sender.sendMessage(ChatColor.BLUE + "/badge give [gym] [player]" + ChatColor.AQUA+ " - gives the player your gym badge");
        			sender.sendMessage(ChatColor.BLUE + "/badge remove [gym] [player]" + ChatColor.AQUA+ " - takes your gym badge from the player");
    		        break;
                }
            }
			sender.sendMessage(ChatColor.BLUE + "/badge case [player]" + ChatColor.AQUA+ " - shows the players badgecase");
			return true;
		}
		else if (args[0].equalsIgnoreCase("list")){
			sender.sendMessage(ChatColor.GOLD + "                ------ " + ChatColor.DARK_GRAY + "[" + ChatColor.RED + "Pixelmon" + ChatColor.WHITE + "Gyms" + ChatColor.DARK_GRAY + "]" +ChatColor.GOLD + " ------");
			// For each gym, the leader names are joined into one string. A gym with no leader
			// online shows OFFLINE whatever its open flag says.
			for(String gym:plugin.getConfig().getConfigurationSection("gyms").getKeys(false)){
				String onlineleaders = "";
				String status = "";
				for (String leader:plugin.getConfig().getStringList("gyms." + gym +".leader")){
				    // getPlayerExact looks up the stored name as a whole name, not by prefix.
				    if (sender.getServer().getPlayerExact(leader)!=null){
					     onlineleaders = onlineleaders + leader+", ";
				    }				
				}
				if (onlineleaders.equals("")){
					sender.sendMessage(ChatColor.BLUE + gym + " gym" + ChatColor.AQUA+ " - " + ChatColor.RED + "OFFLINE");
				}
				else { 
					if (plugin.getConfig().getBoolean("gyms." + gym + ".open")){
					    status = ChatColor.GREEN +"OPEN";
				    } 
					else {
						status = ChatColor.RED + "CLOSED";
					}
				    // Every name is followed by ", ", so the last two characters are cut, e.g. "a,
				    // b, " becomes "a, b". onlineleaders is non-empty here, so its length is at least 2.
				    sender.sendMessage(ChatColor.BLUE + gym + " gym" + ChatColor.AQUA+ " - " + status + ChatColor.AQUA + " - " + onlineleaders.substring(0, onlineleaders.length()-2));
				}
			}
			return true;
		} else if (args[0].equalsIgnoreCase("promote") && sender.hasPermission("pixelmonplugin.admin")) {
			if (args.length!=3){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym promote [gym] [player]");
				return true;
			}
			// Existence is checked with contains on the path gyms.<name>, not against the keys of
			// the gyms section.
			if (!plugin.getConfig().contains("gyms." + args[1])){
				sender.sendMessage(ChatColor.RED + "this gym does not exist");
				return true;
			}
			// The name is compared as typed, so the same player under different casing counts as a
			// new leader. Leaders need not be online or known to the server.
			if (plugin.getConfig().getStringList("gyms." + args[1] + ".leader").contains(args[2])){
				sender.sendMessage(ChatColor.RED + "this player is already this gym leader");
				return true;
			}
			// The list is read, changed and written back whole, because set replaces the value at
			// that path.
			List<String> leaders = plugin.getConfig().getStringList("gyms." + args[1] + ".leader");
			leaders.add(args[2]);
			plugin.getConfig().set("gyms." + args[1]+ ".leader", leaders);
			sender.sendMessage(ChatColor.GREEN + args[2] + " is now a " + args[1] + " gym leader.");
			plugin.saveConfig();
			return true;
		} else if (args[0].equalsIgnoreCase("demote") && sender.hasPermission("pixelmonplugin.admin")) {
			if (args.length!=3){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym demote [gym] [player]");
				return true;
			}
			if (!plugin.getConfig().contains("gyms." + args[1])){
				sender.sendMessage(ChatColor.RED + "this gym does not exist");
				return true;
			}
			if (!plugin.getConfig().getStringList("gyms." + args[1] + ".leader").contains(args[2])){
				sender.sendMessage(ChatColor.RED + "this player isn't this gym leader");
				return true;
			}
			List<String> leaders = plugin.getConfig().getStringList("gyms." + args[1] + ".leader");
			// remove(Object) drops only the first matching entry; the check above ensures there is
			// one.
			leaders.remove(args[2]);
			plugin.getConfig().set("gyms." + args[1]+ ".leader", leaders);
			sender.sendMessage(ChatColor.GREEN + args[2] + " is no longer the " + args[1] + " gym leader.");
			plugin.saveConfig();
			return true;
		} else if (args[0].equalsIgnoreCase("add") && sender.hasPermission("pixelmonplugin.admin")) {
			if (args.length!=2){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym add [gym]");
				return true;
			}
			if ((plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
				sender.sendMessage(ChatColor.RED + "this gym already exists.");
		        return true;
			}
			// A new gym starts closed, with an empty leader and badge id 1, and has no warp until
			// setwarp is used.
			plugin.getConfig().set("gyms." + args[1]+".leader", "");
			plugin.getConfig().set("gyms." + args[1]+".badge", 1);
			plugin.getConfig().set("gyms." + args[1]+".open", false);
			plugin.saveConfig();
			sender.sendMessage(ChatColor.GREEN + args[1] + " gym added.");
			return true;
		} else if (args[0].equalsIgnoreCase("remove") && sender.hasPermission("pixelmonplugin.admin")) {
			if (args.length!=2){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym remove [gym]");
				return true;
			}
			if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
				sender.sendMessage(ChatColor.RED + "this gym doesn't exists.");
		        return true;  
			}
			// Setting the gym path to null deletes its whole section, including any warp.
			plugin.getConfig().set("gyms." + args[1], null);
			// The section at "" is the root of the players file. Its keys are player names, and
			// each player's flag for this gym is deleted.
			for(String player: plugin.players.getConfigurationSection("").getKeys(false)){
	            this.plugin.players.set(player + "." + args[1], null);
            }
			sender.sendMessage(ChatColor.GREEN + args[1] + " gym removed.");
			plugin.saveConfig();
	        this.plugin.saveplayers();
			return true;
		}else if (args[0].equalsIgnoreCase("setwarp") && sender.hasPermission("pixelmonplugin.admin")&& sender instanceof Player ) {
			if (args.length!=2){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym setwarp [gym]");
				return true;
			}
			if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
				sender.sendMessage(ChatColor.RED + "this gym doesn't exists.");
		        return true;  
			}
			// Both branches above return early, so the cast is reached only for Player senders.
			Player player = (Player) sender;
			Location warp = player.getLocation();
			plugin.getConfig().set("gyms." + args[1]+".location.x", warp.getX());
			plugin.getConfig().set("gyms." + args[1]+".location.y", warp.getY());
			plugin.getConfig().set("gyms." + args[1]+".location.z", warp.getZ());
			plugin.getConfig().set("gyms." + args[1]+".location.world", warp.getWorld().getName());
			plugin.getConfig().set("gyms." + args[1]+".location.pitch", warp.getPitch());
			plugin.getConfig().set("gyms." + args[1]+".location.yaw", warp.getYaw());
			plugin.saveConfig();
			sender.sendMessage(ChatColor.GREEN + args[1] + " warp set.");
			return true;
		}else if (args[0].equalsIgnoreCase("delwarp") && sender.hasPermission("pixelmonplugin.admin")) {
			if (args.length!=2){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym delwarp [gym]");
				return true;
			}
			if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
				sender.sendMessage(ChatColor.RED + "this gym doesn't exists.");
		        return true;  
			}
			// The presence of the world key marks a warp as set. The warp branch uses the same
			// test.
			if (!(plugin.getConfig().getString("gyms." + args[1]+ ".location.world")==null)) {
			plugin.getConfig().set("gyms." + args[1]+".location", null);
			plugin.saveConfig();
			sender.sendMessage(ChatColor.GREEN + args[1] + " warp removed.");
			} else {
				sender.sendMessage(ChatColor.RED + "this gym does not have a warp set");
			}
			return true;
		}else if (args[0].equalsIgnoreCase("warp") && sender.hasPermission("pixelmonplugin.warp") && sender instanceof Player ) {
			if (args.length!=2){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym warp [gym]");
				return true;
			}
			if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
				sender.sendMessage(ChatColor.RED + "this gym doesnt exists.");
		        return true;  
			}
			
			if (plugin.getConfig().getString("gyms." + args[1]+ ".location.world")==null) {
				sender.sendMessage(ChatColor.RED + "this gym does not have a warp set");
				return true;
			}
			if (!plugin.getConfig().getBoolean("gyms."+ args[1]+ ".open")){
				sender.sendMessage(ChatColor.RED + "this gym is closed");
				return true;
			}
			Player player = (Player) sender;
			// The Location constructor takes world, x, y, z, yaw, pitch in that order. Yaw and
			// pitch are read as doubles and cast back to float.
			player.teleport(new Location(Bukkit.getWorld(plugin.getConfig().getString("gyms." + args[1]+ ".location.world")), plugin.getConfig().getDouble("gyms." + args[1]+ ".location.x"), plugin.getConfig().getDouble("gyms." + args[1]+ ".location.y"), plugin.getConfig().getDouble("gyms." + args[1]+ ".location.z"), (float) plugin.getConfig().getDouble("gyms." + args[1]+ ".location.yaw"), (float) plugin.getConfig().getDouble("gyms." + args[1]+ ".location.pitch")));
			return true;
		} else if (args[0].equalsIgnoreCase("reload") && sender.hasPermission("pixelmonplugin.admin")) {
				// reloadConfig reads config.yml from disk again. plugin.reload then reopens the
				// players file and restores the default gym and prefix if they are missing.
				plugin.reloadConfig();
				plugin.reload();
				sender.sendMessage(ChatColor.GREEN + "PixelmonPlugin Reloaded");
				return true;
		} else if (args[0].equalsIgnoreCase("open")) {
			if (args.length!=2){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym open [gym]");
				return true;
			}
			if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
				sender.sendMessage(ChatColor.RED + "this gym doesnt exists.");
		        return true;  
			}
			if (plugin.getConfig().getBoolean("gyms."+ args[1]+ ".open")){
				sender.sendMessage(ChatColor.RED + "this gym is already open");
				return true;
			}
			if (plugin.getConfig().getStringList("gyms."+ args[1]+ ".leader").contains(sender.getName())){
				plugin.getConfig().set("gyms." + args[1]+ ".open", true);
				plugin.saveConfig();
				// The prefix uses & colour codes, turned into chat colours here. Main.reload sets
				// a default if none is configured.
				String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
				Bukkit.broadcastMessage(prefix + ChatColor.BLUE + args[1] + " gym is now " + ChatColor.GREEN + "open");
				return true;
			} else {
				sender.sendMessage(ChatColor.RED + "you need to be the gym leader to do this");
				return true;
			}
		} else if (args[0].equalsIgnoreCase("close")) {
			if (args.length!=2){
				sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /gym close [gym]/all");
				return true;
			}
			// "all" closes every gym only for admins. For anyone else, "all" is treated as a gym
			// name and checked below.
			if (args[1].equalsIgnoreCase("all") && sender.hasPermission("pixelmonplugin.admin")){
				for(String gym:plugin.getConfig().getConfigurationSection("gyms").getKeys(false)){
					plugin.getConfig().set("gyms." + gym + ".open", false);
				}
				plugin.saveConfig();
				String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
				Bukkit.broadcastMessage(prefix + ChatColor.BLUE + "all gyms are now " + ChatColor.RED + "closed");
				return true;
			}
			if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
				sender.sendMessage(ChatColor.RED + "this gym doesnt exists.");
		        return true;  
			}
			if (!plugin.getConfig().getBoolean("gyms."+ args[1]+ ".open")){
				sender.sendMessage(ChatColor.RED + "this gym is already closed");
				return true;
			}
			// Closing accepts a listed leader or an admin.
			if (plugin.getConfig().getStringList("gyms."+ args[1]+ ".leader").contains(sender.getName()) || sender.hasPermission("pixelmonplugin.admin")){
				plugin.getConfig().set("gyms." + args[1]+ ".open", false);
				plugin.saveConfig();
				String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
				Bukkit.broadcastMessage(prefix + ChatColor.BLUE + args[1] + " gym is now " + ChatColor.RED + "closed");
				return true;
			} else {
				sender.sendMessage(ChatColor.RED + "you need to be the gym leader to do this");
				return true;
			}
		}
		return false;
	}


}
