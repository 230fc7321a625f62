// Stand-in for Bukkit's Score: one entry's score.
package org.bukkit.scoreboard;

public class Score {
	int score;

	public void setScore(int score) { this.score = score; }
}
