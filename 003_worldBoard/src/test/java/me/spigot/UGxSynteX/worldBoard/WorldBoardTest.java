/*
 * Covers the same WorldBoard behaviour plus two features: a RefreshRate that sets boards again on
 * a timer, and PlaceholderAPI placeholders that are filled in only when a plugin of that name is
 * installed. install writes a jar containing just a given plugin.yml, so a second plugin can be
 * placed beside WorldBoard before a reload. ticks moves the scheduler on without waiting, and
 * output() returns and clears what has been printed.
 */
package me.spigot.UGxSynteX.worldBoard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** Each test starts the stand-in server with WorldBoard's plugin.yml in plugins/ and types console lines. */
class WorldBoardTest {
	static final Path CONFIG = Paths.get("plugins/WorldBoard/config.yml");
	static final String NETHER = "  Nether:\n    Title: '&4Nether {name}'\n    Worlds:\n    - world_nether\n    Messages:\n"
			+ "    - '&e{displayName} of {currentPlayers}/{maxPlayers} is in {worldName}'\n    - '&7same'\n    - '&7same'\n";
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;
	String started;

	@BeforeEach
	void start() throws Exception {
		Path plugins = Paths.get("plugins");
		if (Files.exists(plugins)) Files.walk(plugins).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		Files.createDirectories(plugins);
		install("WorldBoard.jar", getClass().getResourceAsStream("/plugin.yml"));
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server();
		server.load();
		started = output();
	}

	/**
	 * The Server sorts jars by file name for loading, while plugin.yml gives the plugin name and
	 * main class.
	 */
	static void install(String jarName, InputStream yml) throws Exception {
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("plugins/" + jarName))) {
			jar.putNextEntry(new ZipEntry("plugin.yml"));
			yml.transferTo(jar);
		}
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

	/**
	 * Twenty ticks make one second of server time.
	 */
	String ticks(int n) {
		for (int i = 0; i < n; i++) server.scheduler.tick();
		return output();
	}

	static String defaultBoard(String name, int players) {
		String s = "[" + name + "] sidebar: \u00a73\u00a7lInformation \u00a77(" + players + "/20)\n";
		List<String> lines = List.of("\u00a78--------------------------", "\u00a7bHello, \u00a7f" + name, "\u00a7bWorld: \u00a7fworld",
				"\u00a7bHealth: \u00a7f20.0", "\u00a7bFood: \u00a7f20", "\u00a78__________________________");
		for (int i = 0; i < 6; i++) s += "[" + name + "]   " + lines.get(i) + " = " + (6 - i) + "\n";
		return s;
	}

	@Test
	void firstStartWritesTheDefaultBoardAndLaterStartsKeepTheOwnersSections() throws Exception {
		// With RefreshRate 0, no timer is scheduled at start.
		assertTrue(server.scheduler.tasks.isEmpty());
		Map<String, Object> boards = new Yaml().<Map<String, Map<String, Object>>>load(Files.readString(CONFIG)).get("ScoreBoards");
		// RefreshRate sits inside ScoreBoards beside the board sections, and a first start writes
		// 0.
		assertEquals(0, boards.get("RefreshRate"));
		assertEquals(Map.of("Title", "&3&lInformation &7({currentPlayers}/{maxPlayers})", "Worlds", List.of("world"), "Messages",
				List.of("&8--------------------------", "&bHello, &f{name}", "&bWorld: &f{worldName}", "&bHealth: &f{healthLvl}",
						"&bFood: &f{foodLvl}", "&8__________________________")), boards.get("Default"));
		Files.writeString(CONFIG, Files.readString(CONFIG) + NETHER);
		run("reload");
		assertTrue(Files.readString(CONFIG).endsWith(NETHER));
	}

	@Test
	void joinSetsEveryOnlinePlayersBoard() throws Exception {
		assertEquals(defaultBoard("Steve", 1), run("join Steve"));
		assertEquals("[Steve] no sidebar\n" + defaultBoard("Steve", 2) + defaultBoard("Alex", 2), run("join Alex"));
	}

	@Test
	void worldChangeGivesTheBoardOfTheSectionListingTheWorld() throws Exception {
		Files.writeString(CONFIG, Files.readString(CONFIG) + NETHER);
		run("reload", "join Steve");
		assertEquals("[Steve] no sidebar\n[Steve] sidebar: \u00a74Nether Steve\n[Steve]   \u00a7eSteve of 1/20 is in world_neth = 3\n"
				+ "[Steve]   \u00a77same = 1\n", run("world Steve world_nether"));
		assertEquals("[Steve] no sidebar\n", run("world Steve world_end"));
		assertEquals(defaultBoard("Steve", 1), run("world Steve world"));
	}

	@Test
	void quitSetsTheOthersBoardsWithoutTheLeaver() throws Exception {
		run("join Steve", "join Alex");
		assertEquals("[Steve] no sidebar\n" + defaultBoard("Steve", 1), run("quit Alex"));
	}

	@Test
	void flagsAreSavedAtStopAndGiveBoardsBackAfterReload() throws Exception {
		run("join Steve", "join Alex", "world Alex world_end");
		// Without PlaceholderAPI installed, each enable ends with the warning.
		assertEquals("Enabling WorldBoard\n[Steve] no sidebar\n" + defaultBoard("Steve", 2) + "\u00a7cPlease add placeholderAPI!\n", run("reload"));
		run("stop");
		assertEquals(Set.of(server.players.get("Steve").getUniqueId() + ",true", server.players.get("Alex").getUniqueId() + ",false"),
				Set.copyOf(Files.readAllLines(Paths.get("plugins/WorldBoard/data.yml"))));
	}

	@Test
	void placeholderApiFillsItsPlaceholdersOnlyWhenInstalled() throws Exception {
		assertEquals("Enabling WorldBoard\n\u00a7cPlease add placeholderAPI!\n", started);
		// Swaps the last default line for a PlaceholderAPI placeholder, which stays literal until
		// that plugin is present.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("&8__________________________", "&bYou: %player_name%"));
		run("reload");
		assertTrue(run("join Steve").endsWith("[Steve]   \u00a7bYou: %player_name% = 1\n"));
		// The main class named here has to be loadable from the test class path, since the jar
		// holds no classes.
		install("papi.jar", new ByteArrayInputStream("name: PlaceholderAPI\nmain: me.clip.placeholderapi.PlaceholderAPI\n".getBytes()));
		String reloaded = run("reload");
		// PlaceholderAPI is enabled first although WorldBoard.jar sorts before papi.jar ('W'
		// before 'p'), so WorldBoard's plugin.yml must list it under softdepend.
		assertTrue(reloaded.startsWith("Enabling PlaceholderAPI\nEnabling WorldBoard\n") && reloaded.endsWith("[Steve]   \u00a7bYou: Steve = 1\n"), reloaded);
	}

	@Test
	void refreshRateSetsFlaggedPlayersBoardsAgainEverySoManySeconds() throws Exception {
		// 2 seconds is 40 ticks between refreshes.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("RefreshRate: 0", "RefreshRate: 2"));
		run("join Steve", "join Alex", "world Alex world_end");
		// The refreshing notice is the last enable line when the rate is above 0.
		assertTrue(run("reload").endsWith("\u00a7cUsing refreshing\n"));
		// Each refresh prints its notice, then sets boards again only for flagged players. The
		// player moved to world_end gets nothing, while the count still includes both players.
		String refresh = "\u00a7cRefresh me! (2)\n[Steve] no sidebar\n" + defaultBoard("Steve", 2);
		assertEquals(refresh, ticks(40));
		// The same output in the next period shows the timer repeats rather than firing once.
		assertEquals(refresh, ticks(40));
	}
}
