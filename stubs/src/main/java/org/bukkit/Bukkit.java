// Stand-in of the Bukkit API, not the real one: its static calls go to the running stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	
	public static Server server;
	
	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}
	public static Player getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}
	/**
	 * Ignores owner, unlike Bukkit, which keeps it as holder.
	 */
	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(size, title);
	}
	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
