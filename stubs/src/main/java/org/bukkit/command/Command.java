// Stand-in of the Bukkit API, not the real one: a command that a plug-in declares in its plugin.yml.
package org.bukkit.command;

public class Command {
	
	private final String usage;
	private CommandExecutor executor;
	
	public Command(String usage) {
		this.usage = usage;
	}
	public String getUsage() {
		return usage;
	}
	/**
	 * Null until set; Bukkit falls back to the plugin.
	 */
	public CommandExecutor getExecutor() {
		return executor;
	}
	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
