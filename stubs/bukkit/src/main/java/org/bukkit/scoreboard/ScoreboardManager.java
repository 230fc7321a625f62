// Stand-in for Bukkit's ScoreboardManager: hands out empty boards.
package org.bukkit.scoreboard;

public class ScoreboardManager {
	public Scoreboard getNewScoreboard() { return new Scoreboard(); }
}
