// Stand-in of a game server, not the real one: it loads plug-in jars and reads a console of players and commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	
	private final File plugins;
	private final PrintStream out;
	private final World world = new World("world");
	private final CommandSender console = new CommandSender(this, "CONSOLE");
	/** Everyone who joined during this run, by lower-case name. */
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	
	/**
	 * java -jar this.jar plugin.jar...: loads each plug-in, then reads the console from standard input.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), new PrintStream(System.out, true, "UTF-8"));
		for (String jar : args) {
			server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Server.class.getClassLoader()));
		}
		server.run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}
	public Server(File plugins, PrintStream out) {
		this.plugins = plugins;
		this.out = out;
		Bukkit.server = this;
	}
	/**
	 * Reads plugin.yml through the loader, declares its commands, creates its main class and enables it.
	 */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		// A plugin.yml with no commands section fails here, while Bukkit loads such plug-ins.
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
		for (Map.Entry<String, Map<String, String>> command : declared.entrySet()) {
			commands.put(command.getKey(), new Command(command.getValue().get("usage")));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(plugins, (String) description.get("name")));
		plugin.onEnable();
	}
	/**
	 * Runs console lines until "stop" or the end of input.
	 */
	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				command(line);
			} catch (RuntimeException e) {
				e.printStackTrace(out);
			}
		}
	}
	/**
	 * One console line: join, quit, perm, tp, click, "NAME /LABEL ARGS..." or the console's own "LABEL ARGS...".
	 */
	public void command(String line) {
		String[] words = line.trim().split(" +");
		if (words.length > 1 && words[1].startsWith("/")) {
			Player player = getPlayerExact(words[0]);
			if (player == null) {
				print("Unknown player " + words[0]);
			} else {
				dispatch(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
		} else if (words[0].equals("join")) {
			Player player = players.computeIfAbsent(words[1].toLowerCase(), name -> new Player(this, words[1]));
			player.joined = player.online = true;
			player.teleport(new Location(world, 0, 64, 0));
		} else if (Arrays.asList("quit", "perm", "tp", "click").contains(words[0])) {
			Player player = getPlayerExact(words[1]);
			if (player == null) {
				print("Unknown player " + words[1]);
			} else if (words[0].equals("quit")) {
				call(new PlayerQuitEvent(player));
				player.online = false;
			} else if (words[0].equals("perm")) {
				player.permissions.add(words[2]);
			} else if (words[0].equals("tp")) {
				player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Float.parseFloat(words[5]), Float.parseFloat(words[6])));
			} else {
				InventoryClickEvent click = new InventoryClickEvent(player);
				call(click);
				player.sendMessage("click " + (click.isCancelled() ? "cancelled" : "allowed"));
			}
		} else {
			dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}
	/**
	 * Hands a command to its executor; a false answer shows the sender the usage from plugin.yml.
	 */
	private void dispatch(CommandSender sender, String label, String[] args) {
		Command command = commands.get(label.toLowerCase());
		if (command == null) {
			print("Unknown command " + label);
		} else if (!command.getExecutor().onCommand(sender, command, label, args)) {
			// The usage goes out as written; Bukkit first replaces <command> in it with the label
			// and sends it line by line.
			sender.sendMessage(command.getUsage());
		}
	}
	/**
	 * Gives the event to every method of every listener that carries @EventHandler and takes it.
	 */
	private void call(Object event) {
		for (Listener listener : listeners) {
			// Only public methods are seen, in no set order, and a handler's exception escapes to
			// the caller; Bukkit also finds non-public handlers, orders them by priority and logs
			// a handler's exception.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
	public void print(String line) {
		out.println(line);
	}
	public void broadcastMessage(String message) {
		// Printed once with a [broadcast] tag; Bukkit sends the message to each online player and
		// to the console.
		print("[broadcast] " + message);
	}
	/**
	 * The server keeps the listeners itself, so it stands in for its plug-in manager too.
	 */
	public Server getPluginManager() {
		return this;
	}
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// The plugin argument is ignored; Bukkit refuses a plugin that is not enabled and ties the
		// handlers to it.
		listeners.add(listener);
	}
	public Command getPluginCommand(String name) {
		return commands.get(name);
	}
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}
	/**
	 * The online player with the shortest name that begins with this one, case ignored, else null.
	 */
	public Player getPlayer(String name) {
		Player found = null;
		for (Player player : players.values()) {
			if (player.online && player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length())) {
				found = player;
			}
		}
		return found;
	}
	/**
	 * The online player of that name, case ignored, else null.
	 */
	public Player getPlayerExact(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null && player.online ? player : null;
	}
	public Player getOfflinePlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null ? player : new Player(this, name);
	}
}
