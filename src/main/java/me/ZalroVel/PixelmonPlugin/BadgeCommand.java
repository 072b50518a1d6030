/*
 * Shows a player's badges as a chest view and lets gym leaders or admins set or clear badge flags
 * in the plugin's players file. onCommand reads the first argument. For "case", createbadgecase
 * reads the gym list from the config and each flag from plugin.players, builds an inventory,
 * stores it in badgecases under the sender's name and opens it for the sender. inventoryinteract
 * then looks up the clicker in badgecases, so the view must be stored before clicks can be
 * blocked. "give" and "remove" write one flag and save the players file at once.
 */
package me.ZalroVel.PixelmonPlugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /badge case, give and remove. As a listener it cancels clicks made by anyone viewing the
 * badge case they last opened, held in badgecases.
 */
public class BadgeCommand implements CommandExecutor, Listener{
	
	/**
	 * The plugin instance, shared with Main. It supplies the config (gym list, leaders, badge
	 * materials) and the players file with its save method.
	 */
	public Main plugin;
	/**
	 * Each player's most recently opened case, by name. A player views one inventory at a time, so
	 * the click guard covers every open case.
	 */
	public Map<String, Inventory> badgecases = new HashMap<>();
	
	/**
	 * The constructor registers the click listener, so creating this object also turns on the
	 * click guard.
	 */
	public BadgeCommand (Main main) {
		this.plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// A missing or unknown subcommand reaches the final return false, which Bukkit answers
		// with the command's usage text.
		if (args.length>0){
			if (args[0].equalsIgnoreCase("case")){
				if (sender instanceof Player ) {
					
					// With no name the sender's own case is shown. Otherwise the case belongs to
					// the named player, and their name comes from the server's record rather than
					// the typed text.
					if (args.length == 1){
						String player = sender.getName();
						createbadgecase(player, sender);
						} else {
							if (!Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore()){
								sender.sendMessage(ChatColor.RED + "Cannot find player");
								return false;
							}
							String player = Bukkit.getOfflinePlayer(args[1]).getName();
							
							createbadgecase(player, sender);
					}
					// Only player senders reach this; a console sender gets the message below and
					// falls through to return false.
					return true;
				} else {
					sender.sendMessage("this command can only be run by players.");
				}
				
			}
			else if (args[0].equalsIgnoreCase("give")) {
				if (!(args.length==3)){
					sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /badge give [gym] [player]");
					return true;
				}
				// The target must be online, and the name used as the file key is the server's
				// form of it, not args[2] as typed.
				if (sender.getServer().getPlayer(args[2])==null){
			        sender.sendMessage(ChatColor.RED + "" + "this player is not online.");
			        return true;
				}
				String player = sender.getServer().getPlayer(args[2]).getName();
				// The gym must be a top-level key under gyms. The sender passes if the gym's
				// leader list holds their name or they have pixelmonplugin.admin.
				if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
					sender.sendMessage(ChatColor.RED + "This gym doesn't exist");
			        return true;
				}
				if (!(plugin.getConfig().getStringList("gyms." + args[1] + ".leader").contains(sender.getName())) && !sender.hasPermission("pixelmonplugin.admin")){
					sender.sendMessage(ChatColor.RED + "" + "You arent the gym leader for this gym");
			        return true;
				}
				// Badges are stored in the players file as booleans under "<player>.<gym>", with the
				// player's name as the server gives it. They are saved right after being set.
				plugin.players.set(player + "." + args[1], true);
				sender.getServer().getPlayer(args[2]).sendMessage(ChatColor.GREEN + "You recieved a new badge. Do /badge case to see.");
				plugin.saveplayers();
				return true;
			}
			else if (args[0].equalsIgnoreCase("remove")) {
				if (!(args.length==3)){
					sender.sendMessage(ChatColor.RED + "" + "incorrect amount of args. Correct usage is /badge remove [gym] [player]");
					return true;
				}
				if (sender.getServer().getPlayer(args[2])==null){
			        sender.sendMessage(ChatColor.RED + "" + "this player is not online.");
			        return true;
				}
				String player = sender.getServer().getPlayer(args[2]).getName();
				if (!(plugin.getConfig().getConfigurationSection("gyms").getKeys(false).contains(args[1]))){
					sender.sendMessage(ChatColor.RED + "This gym doesn't exist");
			        return true;
				}
				// A missing key reads as false. The badge is checked before leadership, so a
				// non-leader removing a badge that is missing sees this message first.
				if (!(plugin.players.getBoolean(player + "." + args[1]))){
					sender.sendMessage(ChatColor.RED + "the player does not have this badge");
			        return true;
				}
				if (!(plugin.getConfig().getStringList("gyms." + args[1] + ".leader").contains(sender.getName())) && !sender.hasPermission("pixelmonplugin.admin")){
					sender.sendMessage(ChatColor.RED + "" + "You arent the gym leader for this gym");
			        return true;
				}
				// The flag is set to false rather than deleted, which matches the default that
				// createbadgecase writes.
				plugin.players.set(player + "." + args[1], false);
				plugin.saveplayers();
				return true;
			}
		}
		return false;
	}
	private void createbadgecase(String player, CommandSender sender) {
		// The size rounds the gym count up to whole rows of nine; for example, 10 gyms give
		// ceil(10/9) = 2 rows, 18 slots.
		Inventory badgecase = Bukkit.createInventory(null, 9*(int) Math.ceil((double)plugin.getConfig().getConfigurationSection("gyms").getKeys(false).size()/9), ChatColor.BLUE + "" + player + "'s Badgecase");
		// i is the slot index. It advances for every gym whether or not the badge is held, so a
		// missing badge leaves an empty slot in that gym's place.
		int i=0;
		for(String gym:plugin.getConfig().getConfigurationSection("gyms").getKeys(false)){
			// A missing flag is filled in as false and saved below, so the viewed player's file
			// entry holds every configured gym.
			if (!plugin.players.contains(player + "." + gym)){
				plugin.players.set(player + "." + gym, false);
			}
			if (plugin.players.getBoolean(player + "." + gym)){
				// The gym's badge setting is read as an integer material id.
				badgecase.setItem(i,new ItemStack(Material.getMaterial(plugin.getConfig().getInt("gyms."+ gym +".badge"))));
			}
			i=i+1;
			}
		plugin.saveplayers();
		// The key is the viewer's name, not the owner's, because the click guard looks up whoever
		// clicks.
		badgecases.put(sender.getName(), badgecase);
		((Player) sender).openInventory(badgecase);
	}
	
	@EventHandler
	public void inventoryinteract(InventoryClickEvent event) {
		// A player has no case until they first open one. The caught exception lets their clicks
		// pass until then.
		try{ 
			// Clicks pass once the stored case is no longer among the clicker's viewers, for
			// example after they close it.
			if (!badgecases.get(event.getWhoClicked().getName()).getViewers().contains(event.getWhoClicked())){ return;}
		}
		catch(NullPointerException e) { return; }
		event.setCancelled(true);
	}
}
