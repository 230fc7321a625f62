/*
 * Runs the Broadcaster plugin end to end. Each test gets a fresh plugins/ folder holding a jar
 * with only plugin.yml, a new Server that loads it, and a buffer in place of System.out. Tests
 * then type console lines through run, move the scheduler on with ticks, and compare the printed
 * text or the saved config.yml. Both helpers return and clear everything printed since the last
 * call, so each assertion sees only the output of its own step.
 */
package me.spigot.UGxSynteX.broadcaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** Each test starts the stand-in server with Broadcaster's plugin.yml in plugins/ and types console lines. */
class BroadcasterTest {
	static final Path CONFIG = Paths.get("plugins/Broadcaster/config.yml");
	static final String PREFIX = "\u00a7a[BroadCaster] ";
	static final String DEFAULT = PREFIX + "\u00a7bThank you for using broadcaster by ExampleDev\n";
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		Path plugins = Paths.get("plugins");
		// The walk is reversed so that children are deleted before their parents and each
		// directory is empty when its turn comes. Config left over from an earlier test would
		// change what the next start writes.
		if (Files.exists(plugins)) Files.walk(plugins).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		Files.createDirectories(plugins);
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("plugins/Broadcaster.jar"))) {
			jar.putNextEntry(new ZipEntry("plugin.yml"));
			// The jar holds only plugin.yml. Its main class is found on the test class path, which
			// is the parent of the Server's class loader.
			getClass().getResourceAsStream("/plugin.yml").transferTo(jar);
		}
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server();
		server.load();
		// Drops the start-up lines, such as the enabling notice, so tests see only what they
		// trigger.
		output();
	}

	String output() {
		String s = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return s;
	}

	String run(String... lines) throws Exception {
		for (String line : lines) server.run(line);
		return output();
	}

	String ticks(int n) {
		for (int i = 0; i < n; i++) server.scheduler.tick();
		return output();
	}

	Map<String, Object> config() throws Exception { return new Yaml().load(Files.readString(CONFIG)); }

	@Test
	void firstStartWritesDefaultsAndLaterStartsKeepTheOwnersValues() throws Exception {
		assertEquals(Map.of("Prefix", "&a[BroadCaster] ", "Suffix", "", "Interval", 30, "Random", false,
				"Messages", List.of("&bThank you for using broadcaster by ExampleDev")), config());
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("&a[BroadCaster] ", "&c[Owner] "));
		run("reload");
		assertEquals("\u00a7c[Owner] \u00a7bThank you for using broadcaster by ExampleDev\n", ticks(1));
		assertEquals("&c[Owner] ", config().get("Prefix"));
	}

	@Test
	void broadcastsEachMessageInTurnEveryIntervalToPlayersAndConsole() throws Exception {
		run("join Steve", "br add &eSecond");
		// The first tick broadcasts at once, to each player and then to the console. With Interval
		// 30 the next broadcast comes 30 × 20 = 600 ticks later, so 599 ticks stay quiet before
		// the second message.
		assertEquals("[Steve] " + DEFAULT + DEFAULT, ticks(1));
		assertEquals("", ticks(599));
		assertEquals("[Steve] " + PREFIX + "\u00a7eSecond\n" + PREFIX + "\u00a7eSecond\n", ticks(1));
		// After the last message, the order wraps back to the first.
		assertEquals("[Steve] " + DEFAULT + DEFAULT, ticks(600));
		run("br remove 0", "br remove 0");
		assertEquals("", ticks(1200));
	}

	@Test
	void randomIsSavedAndPicksAtRandomWhileTrue() throws Exception {
		String wrong = PREFIX + "\u00a7c Wrong command usage. Usa a valid type (true|false)\n";
		// A missing value and a non-boolean value are both rejected, and Random stays false in the
		// file.
		assertEquals(wrong + wrong, run("br random maybe", "br random"));
		assertEquals(false, config().get("Random"));
		// split keeps each newline with its line, so [0] is just the first reply. Interval 1 gives
		// a broadcast every 20 ticks.
		assertEquals(PREFIX + "\u00a7a Random has been set to true!\n", run("br random true", "br add Second", "br interval 1").split("(?<=\n)")[0]);
		assertEquals(true, config().get("Random"));
		// 1200 ticks give 60 picks from two messages. Picking in turn would alternate, so the same
		// message twice in a row shows that the picks are random.
		assertTrue(ticks(1200).contains("Second\n" + PREFIX + "Second\n"), "in turn, a message never comes twice in a row");
		assertEquals(PREFIX + "\u00a7a Random has been set to false!\n", run("br random false"));
		assertEquals(false, config().get("Random"));
	}

	@Test
	void listAndHelp() throws Exception {
		run("br add Second");
		assertEquals("\u00a7e ==== \u00a76Messages\u00a7e == \u00a76BroadCaster created by ExampleDev\u00a7e ==== \n"
				+ " 0: \u00a7bThank you for using broadcaster by ExampleDev\n 1: Second\n"
				+ "\u00a7e =================================================== \n", run("br"));
		String help = run("br help");
		assertTrue(help.startsWith("\u00a7e ==== \u00a76Help") && help.contains(" /br remove {index} \u00a7b remove a message\n"), help);
	}

	@Test
	void addStoresOneWordOrSeveralAndBroadcastsThemInTurn() throws Exception {
		assertEquals((PREFIX + "\u00a7a Message added!\n").repeat(2), run("br add Hello", "br add Hello big world"));
		assertEquals(List.of("&bThank you for using broadcaster by ExampleDev", "Hello", "Hello big world"), config().get("Messages"));
		run("br interval 1");
		// Interval 1 is 20 ticks, so 41 ticks cover ticks 1, 21 and 41: three broadcasts, one per
		// message, in stored order.
		assertEquals(DEFAULT + PREFIX + "Hello\n" + PREFIX + "Hello big world\n", ticks(41));
	}

	@Test
	void removeTakesOnlyAValidIndex() throws Exception {
		run("br add Hello", "br add World");
		String wrong = PREFIX + "\u00a7c Wrong command usage make sure you're using a valid index\n";
		// Out of range on either side and not a number all get the same reply, and nothing is
		// removed.
		assertEquals(wrong.repeat(3), run("br remove 9", "br remove -1", "br remove x"));
		assertEquals(PREFIX + "\u00a7a Message removed!\n", run("br remove 1"));
		assertEquals(List.of("&bThank you for using broadcaster by ExampleDev", "World"), config().get("Messages"));
	}

	@Test
	void intervalRestartsTheOnlyTask() throws Exception {
		ticks(1);
		assertEquals((PREFIX + "\u00a7c Wrong command use make sure the interval is a positive number\n").repeat(3), run("br interval soon", "br interval 0", "br interval -5"));
		assertEquals(30, config().get("Interval"));
		assertEquals(PREFIX + "\u00a7a Interval changed!\n", run("br interval 2"));
		assertEquals(2, config().get("Interval"));
		// Interval 2 is 40 ticks. The restarted task fires on its first tick, so ticks 1, 41 and
		// 81 give three broadcasts.
		assertEquals(DEFAULT.repeat(3), ticks(81));
		// A single task shows the old one was cancelled rather than left running beside the new
		// one.
		assertEquals(1, server.scheduler.tasks.size());
		// A zero written by hand is also refused at reload, and the default 30 is written back.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("Interval: 2", "Interval: 0"));
		run("reload");
		assertEquals(30, config().get("Interval"));
	}

	@Test
	void prefixAndSuffixAreSetChangedClearedAndSaved() throws Exception {
		// A first set replies through the new prefix, while a later change replies without it.
		assertEquals("\u00a7c[News]\u00a7a Prefix set!\n", run("br prefix &c[News]"));
		assertEquals("\u00a7aPrefix changed!\n", run("br prefix &c[Big News]"));
		assertEquals("\u00a7c[Big News]\u00a7a Suffix set!\n\u00a7aSuffix changed!\n", run("br suffix !", "br suffix ! !"));
		// The prefix and suffix wrap the message with nothing in between.
		assertEquals("\u00a7c[Big News]\u00a7bThank you for using broadcaster by ExampleDev! !\n", ticks(1));
		assertEquals("\u00a7aPrefix cleared!\n\u00a7aSuffix cleared!\n", run("br prefix", "br suffix"));
		// Clearing stores empty strings rather than removing the keys.
		assertEquals(List.of("", ""), List.of(config().get("Prefix"), config().get("Suffix")));
	}

	@Test
	void refusesPlayersWithoutPermissionAndUnknownSubcommands() throws Exception {
		run("join Steve");
		// The Server passes on any command, so this refusal comes from the plugin's own permission
		// check.
		assertEquals("[Steve] " + PREFIX + "\u00a7c not enough permissions!\n", run("as Steve br add x"));
		String invalid = PREFIX + "\u00a7c Invalid command please use /br help\n";
		assertEquals(invalid + invalid, run("br foo", "br foo bar"));
		assertEquals(List.of("&bThank you for using broadcaster by ExampleDev"), config().get("Messages"));
	}
}
