package me.ZalroVel.PixelmonPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each command and listener of the plug-in, loaded through plugin.yml by the stand-in server and driven by console lines.
 */
public class PixelmonPluginTest {
	
	/**
	 * JUnit gives every test a new empty folder, so each test starts without config.yml or
	 * players.yml and the plug-in writes its defaults on enable.
	 */
	@TempDir
	File dir;
	/**
	 * Collects everything the server prints; run resets it first, so each call returns only the
	 * output of its own lines.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	/** The start of a broadcast with the default prefix. */
	static final String BROADCAST = "[broadcast] §8[§cPixelmon§rPlugin§8] §9";
	
	@BeforeEach
	void start() throws Exception {
		// Creating the server also points the static Bukkit.server at it, so each test's server
		// replaces the previous one for the plug-in's static calls.
		server = new Server(new File(dir, "plugins"), new PrintStream(out, true, "UTF-8"));
		// The test class loader finds plugin.yml and the main class on the test class path; load
		// declares the commands, builds the plug-in and calls onEnable.
		server.load(getClass().getClassLoader());
	}
	/** Types the lines into the console and gives what they printed. */
	String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.command(line);
		}
		// UTF-8 matches the PrintStream the server was built with, so the § colour signs survive
		// the round trip.
		return out.toString("UTF-8");
	}
	FileConfiguration file(String name) {
		// Reads the file fresh from disk on every call, so assertions see only what the plug-in
		// has saved, not its in-memory configuration.
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/PixelmonPlugin/" + name));
	}
	
	@Test
	void enable() {
		FileConfiguration config = file("config.yml");
		// getString turns any value into text, so the number 1 and the boolean false compare as
		// "1" and "false"; the default leader is a plain string here, not a list.
		assertEquals(Arrays.asList("", "1", "false"), Arrays.asList(config.getString("gyms.default.leader"), config.getString("gyms.default.badge"), config.getString("gyms.default.open")));
		assertEquals("&8[&cPixelmon&rPlugin&8] ", config.getString("prefix"));
		assertTrue(new File(dir, "plugins/PixelmonPlugin/players.yml").exists());
	}
	@Test
	void help() throws Exception {
		String admin = run("gym");
		assertTrue(admin.contains("/gym reload"));
		// split drops trailing empty parts and the line ends in a newline, so a length of 2 means
		// "/gym open" appears exactly once; for example, "a /gym open b\n" splits into two parts.
		assertEquals(2, admin.split("/gym open").length);
		// Ash holds no permission nodes, so neither the admin line nor the leader line may show.
		String player = run("join Ash", "Ash /gym");
		assertFalse(player.contains("/gym reload") || player.contains("/gym open"));
		// Making Ash leader of two gyms checks that a leader of several gyms still sees /gym open
		// only once.
		run("gym promote default Ash", "gym add water", "gym promote water Ash");
		String leader = run("Ash /gym");
		assertFalse(leader.contains("/gym reload"));
		assertEquals(2, leader.split("/gym open").length);
	}
	@Test
	void list() throws Exception {
		// Ash is promoted before joining, so the gym shows OFFLINE; after join it reads CLOSED
		// with its leader, and after Ash opens it, OPEN.
		assertTrue(run("gym promote default Ash", "gym list").contains("default gym§b - §cOFFLINE\n"));
		assertTrue(run("join Ash", "gym list").contains("default gym§b - §cCLOSED§b - Ash\n"));
		assertTrue(run("Ash /gym open default", "gym list").contains("default gym§b - §aOPEN§b - Ash\n"));
	}
	@Test
	void add() throws Exception {
		assertEquals("§awater gym added.\n", run("gym add water"));
		FileConfiguration config = file("config.yml");
		assertEquals(Arrays.asList("", "1", "false"), Arrays.asList(config.getString("gyms.water.leader"), config.getString("gyms.water.badge"), config.getString("gyms.water.open")));
		assertEquals("§cthis gym already exists.\n", run("gym add water"));
	}
	@Test
	void remove() throws Exception {
		// Misty holds badges of both gyms, so the test can see that removal clears only the
		// removed gym's entry in players.yml.
		run("join Misty", "gym add water", "badge give water Misty", "badge give default Misty");
		assertEquals("§awater gym removed.\n", run("gym remove water"));
		assertFalse(file("config.yml").contains("gyms.water"));
		assertFalse(file("players.yml").contains("Misty.water"));
		assertTrue(file("players.yml").getBoolean("Misty.default"));
	}
	@Test
	void promote() throws Exception {
		assertEquals("§aAsh is now a default gym leader.\n", run("gym promote default Ash"));
		// After a promote the leader value is a list of names, read back with getStringList.
		assertEquals(Arrays.asList("Ash"), file("config.yml").getStringList("gyms.default.leader"));
		assertEquals("§cthis player is already this gym leader\n", run("gym promote default Ash"));
	}
	@Test
	void demote() throws Exception {
		// With two leaders, demoting one must leave the other in the list.
		run("gym promote default Ash", "gym promote default Brock");
		assertEquals("§aAsh is no longer the default gym leader.\n", run("gym demote default Ash"));
		assertEquals(Arrays.asList("Brock"), file("config.yml").getStringList("gyms.default.leader"));
		assertEquals("§cthis player isn't this gym leader\n", run("gym demote default Ash"));
	}
	@Test
	void setwarp() throws Exception {
		// tp takes x, y, z, then yaw and pitch. Ash gets pixelmonplugin.admin first, because
		// without it setwarp shows the usage, as withoutPermissionTheUsageShows checks.
		run("join Ash", "perm Ash pixelmonplugin.admin", "tp Ash 1 2 3 90 45", "Ash /gym setwarp default");
		FileConfiguration warp = file("config.yml").getConfigurationSection("gyms.default.location");
		// The string is built with pitch before yaw, so tp's yaw 90 and pitch 45 read back as
		// "45.0 90.0".
		assertEquals("world 1.0 2.0 3.0 45.0 90.0", warp.getString("world") + " " + warp.getDouble("x") + " " + warp.getDouble("y") + " " + warp.getDouble("z") + " " + warp.getDouble("pitch") + " " + warp.getDouble("yaw"));
	}
	@Test
	void delwarp() throws Exception {
		run("join Ash", "perm Ash pixelmonplugin.admin", "Ash /gym setwarp default");
		assertEquals("§adefault warp removed.\n", run("gym delwarp default"));
		assertFalse(file("config.yml").contains("gyms.default.location"));
		assertEquals("§cthis gym does not have a warp set\n", run("gym delwarp default"));
	}
	@Test
	void warp() throws Exception {
		// A warp needs the point set, the gym opened by its leader and the warping player holding
		// pixelmonplugin.warp.
		run("join Ash", "perm Ash pixelmonplugin.admin", "tp Ash 1 2 3 90 45", "Ash /gym setwarp default", "gym promote default Ash", "Ash /gym open default", "join Misty", "perm Misty pixelmonplugin.warp");
		// Location.toString prints yaw before pitch, so the same point reads "90.0 45.0" here.
		assertEquals("[Misty] teleported to world 1.0 2.0 3.0 90.0 45.0\n", run("Misty /gym warp default"));
	}
	@Test
	void reload() throws Exception {
		// Overwrites the saved files behind the plug-in's back with only a water gym of badge 1,
		// held by Misty, so the listing afterwards can only come from a fresh read of the disk.
		Files.write(new File(dir, "plugins/PixelmonPlugin/config.yml").toPath(), "gyms:\n  water:\n    badge: 1\n".getBytes());
		Files.write(new File(dir, "plugins/PixelmonPlugin/players.yml").toPath(), "Misty:\n  water: true\n".getBytes());
		String list = run("gym reload", "gym list");
		assertTrue(list.startsWith("§aPixelmonPlugin Reloaded\n") && list.contains("water gym") && !list.contains("default gym"));
		// The file written above had no prefix, yet after the reload config.yml has it again.
		assertEquals("&8[&cPixelmon&rPlugin&8] ", file("config.yml").getString("prefix"));
		// Water is now the only gym, and the expected case holds STONE, the Material whose id is
		// 1, in slot 0.
		assertTrue(run("join Misty", "Misty /badge case").contains(": 0=STONE\n"));
	}
	@Test
	void open() throws Exception {
		run("join Ash", "gym promote default Ash");
		// BROADCAST is the "[broadcast] " tag, then the config prefix with each & before a code
		// turned into §, then §9, which is BLUE in ChatColor.
		assertEquals(BROADCAST + "default gym is now §aopen\n", run("Ash /gym open default"));
		assertTrue(file("config.yml").getBoolean("gyms.default.open"));
		assertEquals("[Ash] §cthis gym is already open\n", run("Ash /gym open default"));
	}
	@Test
	void close() throws Exception {
		run("join Ash", "gym promote default Ash", "gym add water", "Ash /gym open default");
		assertEquals(BROADCAST + "default gym is now §cclosed\n", run("Ash /gym close default"));
		assertEquals("[Ash] §cthis gym is already closed\n", run("Ash /gym close default"));
		// The console may close a leader's gym. endsWith skips the open broadcast printed first,
		// and only the part from §9 on is checked.
		assertTrue(run("Ash /gym open default", "gym close default").endsWith("§9default gym is now §cclosed\n"));
		run("gym promote water Ash", "Ash /gym open default", "Ash /gym open water");
		// With both gyms open, close all from the console closes both with a single broadcast.
		assertEquals(BROADCAST + "all gyms are now §cclosed\n", run("gym close all"));
		assertFalse(file("config.yml").getBoolean("gyms.default.open") || file("config.yml").getBoolean("gyms.water.open"));
	}
	@Test
	void give() throws Exception {
		run("join Ash", "join Misty", "gym promote default Ash");
		// "mist" is a lower-case prefix; of the lookups shown, only Server.getPlayer matches it to
		// Misty. The reply goes to Misty, not to Ash, who typed the command.
		assertEquals("[Misty] §aYou recieved a new badge. Do /badge case to see.\n", run("Ash /badge give default mist"));
		assertTrue(file("players.yml").getBoolean("Misty.default"));
	}
	@Test
	void take() throws Exception {
		run("join Misty", "badge give default Misty");
		// Removing a badge prints nothing and leaves false in players.yml instead of deleting the
		// key.
		assertEquals("", run("badge remove default misty"));
		assertEquals("false", file("players.yml").getString("Misty.default"));
		assertEquals("§cthe player does not have this badge\n", run("badge remove default Misty"));
	}
	@Test
	void badgeCase() throws Exception {
		// The gyms are written in the order default, water, fire, and Misty holds only the water
		// badge.
		run("gym add water", "gym add fire", "join Misty", "join Ash", "badge give water Misty");
		// Only slot 1 is filled: water is the second gym, and its badge value 1 is STONE's id in
		// Material. The case opens for Ash, the player who asked.
		assertEquals("[Ash] opens §9Misty's Badgecase (9 slots): 1=STONE\n", run("Ash /badge case misty"));
		// Opening a case records false for each badge the player lacks.
		assertEquals(Arrays.asList("false", "true", "false"), Arrays.asList(file("players.yml").getString("Misty.default"), file("players.yml").getString("Misty.water"), file("players.yml").getString("Misty.fire")));
	}
	@Test
	void caseGuard() throws Exception {
		// join teleports Ash to spawn and prints that, so the line is stripped; with no case open,
		// the click goes through.
		assertEquals("[Ash] click allowed\n", run("join Ash", "click Ash").replaceAll(".*teleported.*\n", ""));
		run("join Misty", "Ash /badge case", "Misty /badge case");
		// Once each player has opened a badge case, clicks by either of them are cancelled.
		assertEquals("[Misty] click cancelled\n[Ash] click cancelled\n", run("click Misty", "click Ash"));
	}
	@Test
	void lastLeaderLeaves() throws Exception {
		run("join Ash", "join Brock", "gym promote default Ash", "gym promote default Brock", "Ash /gym open default");
		// The gym stays open while Brock, another leader, is still online; only the last leader's
		// quit closes it and broadcasts.
		assertEquals("", run("quit Ash"));
		assertTrue(file("config.yml").getBoolean("gyms.default.open"));
		assertEquals(BROADCAST + "default gym is now §cclosed\n", run("quit Brock"));
		assertFalse(file("config.yml").getBoolean("gyms.default.open"));
	}
	
	@Test
	void withoutPermissionTheUsageShows() throws Exception {
		run("join Ash");
		// "nothing" is no subcommand at all and falls back to the same usage line as a missing
		// permission.
		for (String command : new String[] { "add water", "remove default", "promote default Ash", "demote default Ash", "setwarp default", "delwarp default", "warp default", "reload", "nothing" }) {
			assertEquals("[Ash] /gym - shows commands\n", run("Ash /gym " + command));
		}
		// The console holds every permission here, yet setwarp still gives it the usage.
		assertEquals("/gym - shows commands\n", run("gym setwarp default"));
		assertEquals("[Ash] /badge case [player] - shows the players badgecase\n", run("Ash /badge"));
	}
	@Test
	void wrongNumberOfArgs() throws Exception {
		run("join Ash", "perm Ash pixelmonplugin.admin", "perm Ash pixelmonplugin.warp");
		for (String command : new String[] { "gym promote default", "gym demote default", "gym add", "gym remove", "Ash /gym setwarp", "gym delwarp", "Ash /gym warp", "gym open", "gym close", "badge give default", "badge remove default" }) {
			assertTrue(run(command).contains("§cincorrect amount of args. Correct usage is /"), command);
		}
	}
	@Test
	void unknownGym() throws Exception {
		run("join Ash", "perm Ash pixelmonplugin.admin", "perm Ash pixelmonplugin.warp");
		for (String command : new String[] { "gym promote nope Ash", "gym demote nope Ash", "gym remove nope", "Ash /gym setwarp nope", "gym delwarp nope", "Ash /gym warp nope", "gym open nope", "gym close nope", "badge give nope Ash", "badge remove nope Ash" }) {
			// The wording differs by command, so the pattern accepts this or This; does not,
			// doesn't or doesnt; exist or exists; an optional full stop; and the [Ash] tag on
			// player commands.
			assertTrue(run(command).matches("(\\[Ash\\] )?§c(this|This) gym (does not|doesn't|doesnt) exists?\\.?\n"), command);
		}
	}
	@Test
	void onlyLeadersOpenAndHandBadges() throws Exception {
		// Brock is promoted without ever joining, and the console hands Misty a badge so that
		// Ash's later take has something to refuse.
		run("join Ash", "join Misty", "gym promote default Brock", "badge give default Misty");
		// The console is not a leader of default, so even it may not open the gym.
		assertEquals("§cyou need to be the gym leader to do this\n", run("gym open default"));
		assertEquals("[Ash] §cyou need to be the gym leader to do this\n", run("Ash /gym open default"));
		// Ash opens the gym while a leader and is then demoted, so the close that follows is
		// refused.
		run("gym promote default Ash", "Ash /gym open default", "gym demote default Ash");
		assertEquals("[Ash] §cyou need to be the gym leader to do this\n", run("Ash /gym close default"));
		// close all from a player without permissions gets the unknown-gym message rather than the
		// leader one.
		assertEquals("[Ash] §cthis gym doesnt exists.\n", run("Ash /gym close all"));
		assertEquals("[Ash] §cYou arent the gym leader for this gym\n", run("Ash /badge give default Misty"));
		assertEquals("[Ash] §cYou arent the gym leader for this gym\n", run("Ash /badge remove default Misty"));
	}
	@Test
	void badgesNeedKnownPlayers() throws Exception {
		run("join Ash");
		// Gary never joined, so giving or removing a badge is refused, and the failed lookups must
		// not add Gary to players.yml.
		assertEquals("§cthis player is not online.\n", run("badge give default Gary"));
		assertEquals("§cthis player is not online.\n", run("badge remove default Gary"));
		// The console has no badge case of its own, so it gets the refusal followed by the usage.
		assertEquals("this command can only be run by players.\n/badge case [player] - shows the players badgecase\n", run("badge case"));
		assertEquals("[Ash] §cCannot find player\n[Ash] /badge case [player] - shows the players badgecase\n", run("Ash /badge case Gary"));
		assertFalse(file("players.yml").contains("Gary"));
	}
	@Test
	void warpNeedsAnOpenGymWithAWarp() throws Exception {
		run("join Ash", "perm Ash pixelmonplugin.admin", "perm Ash pixelmonplugin.warp");
		assertEquals("[Ash] §cthis gym does not have a warp set\n", run("Ash /gym warp default"));
		// setwarp's confirmation line, the one with "warp set", is stripped, so only the refusal
		// for the closed gym remains.
		assertEquals("[Ash] §cthis gym is closed\n", run("Ash /gym setwarp default", "Ash /gym warp default").replaceAll(".*warp set.\n", ""));
	}
}
