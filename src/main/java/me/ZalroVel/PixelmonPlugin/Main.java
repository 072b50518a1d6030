/*
 * Plugin entry point: on enable it connects the /gym and /badge executors, registers itself for
 * quit events, then runs reload to load players.yml and fill in config defaults. The command
 * classes read and write the players and playersfile fields through saveplayers. When a leader
 * quits, each open gym they lead is closed and announced unless another of its leaders is still
 * online.
 */
package me.ZalroVel.PixelmonPlugin;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
/**
 * Set by reload, which must run before any call to saveplayers.
 */
File playersfile;
public FileConfiguration players;


public void onEnable() {

  // BadgeCommand registers its own click listener in its constructor.
  this.getCommand("gym").setExecutor(new GymCommand(this));
  this.getCommand("badge").setExecutor(new BadgeCommand(this));
	
  getServer().getPluginManager().registerEvents(this, this);
  
  reload();  
  
  
}
/**
 * A failed save is printed and ignored, so callers carry on with the in-memory data.
 */
public void saveplayers() {
	try {
		players.save(playersfile);	
	} catch (Exception e) {
		e.printStackTrace();
	}
}


  
  public void reload() {
	playersfile = new File(getDataFolder(), "players.yml");
    // loadConfiguration gives an empty configuration when the file does not exist yet. The save
    // right after it writes the file.
    players = YamlConfiguration.loadConfiguration(playersfile);
	saveplayers();
	// create a default gym when none are configured
	if (getConfig().getConfigurationSection("gyms")==null){
		getConfig().set("gyms.default.leader", "");
		getConfig().set("gyms.default.badge", 1);
		getConfig().set("gyms.default.open", false);
	}
	// The default prefix uses & colour codes; they are translated when a message is broadcast.
	if (getConfig().getString("prefix")==null){
		getConfig().set("prefix", "&8[&cPixelmon&rPlugin&8] ");
	}
	saveConfig();
  }

  

  
  /**
   * Checks every gym the quitting player leads, names compared without regard to case.
   */
  @EventHandler
  public void playerleave(PlayerQuitEvent event){
	  for (String gym : getConfig().getConfigurationSection("gyms").getKeys(false)){
		  if (getConfig().getStringList("gyms."+gym+".leader").stream().anyMatch(event.getPlayer().getName()::equalsIgnoreCase)){
			  dc(gym, event);
		  }
	  }
  }
private void dc(String gym, PlayerQuitEvent event) {
	// A gym that is already closed is left as it is, with no broadcast.
	if (!getConfig().getBoolean("gyms." + gym +".open")) { return; }
	// keep the gym open while another of its leaders is still online
	for (String leader: getConfig().getStringList("gyms."+gym+".leader")){
		// Another leader counts only if they are online and are not the one quitting, since the
		// quitting player can still be found online while the quit event runs.
		if (!(event.getPlayer().getServer().getPlayerExact(leader) == null) && !(event.getPlayer().getName().equalsIgnoreCase(leader))){
			return;
		}
	}
		getConfig().set("gyms." + gym + ".open", false);
		saveConfig();
		String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
		Bukkit.broadcastMessage(prefix + ChatColor.BLUE + gym + " gym is now " + ChatColor.RED + "closed");
	
}

}
