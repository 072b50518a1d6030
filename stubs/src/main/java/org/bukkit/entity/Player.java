// Stand-in of the Bukkit API, not the real one: a player, online or not, with the permissions granted to it.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender {
	
	public final Set<String> permissions = new HashSet<>();
	public boolean joined, online;
	private Location location;
	
	public Player(Server server, String name) {
		super(server, name);
	}
	@Override
	public boolean hasPermission(String node) {
		// Only nodes added by perm count; Bukkit also grants nodes through their defaults and op
		// status.
		return permissions.contains(node);
	}
	@Override
	public void sendMessage(String message) {
		getServer().print("[" + getName() + "] " + message);
	}
	public boolean hasPlayedBefore() {
		return joined;
	}
	public Location getLocation() {
		return location;
	}
	public void teleport(Location location) {
		this.location = location;
		sendMessage("teleported to " + location);
	}
	public void openInventory(Inventory inventory) {
		inventory.getViewers().add(this);
		sendMessage("opens " + inventory);
	}
}
