// Stand-in of the Bukkit API, not the real one: as it is, the console, which has every permission.
package org.bukkit.command;

import org.bukkit.Server;

public class CommandSender {
	
	private final Server server;
	private final String name;
	
	public CommandSender(Server server, String name) {
		this.server = server;
		this.name = name;
	}
	public Server getServer() {
		return server;
	}
	public String getName() {
		return name;
	}
	public boolean hasPermission(String node) {
		// Always true here; Bukkit consults permissions and their defaults.
		return true;
	}
	public void sendMessage(String message) {
		server.print(message);
	}
}
