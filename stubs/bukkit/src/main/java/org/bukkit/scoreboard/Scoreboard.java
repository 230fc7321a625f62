// Stand-in for Bukkit's Scoreboard: its objectives, and its sidebar as the server prints it.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
	private final List<Objective> objectives = new ArrayList<>();

	public Objective registerNewObjective(String name, String criteria) {
		Objective o = new Objective();
		objectives.add(o);
		return o;
	}

	/** The sidebar's title, then each entry with its score, highest first. */
	public String sidebar() {
		for (Objective o : objectives)
			if (o.slot == DisplaySlot.SIDEBAR) {
				StringBuilder s = new StringBuilder("sidebar: " + o.displayName);
				o.scores.entrySet().stream().sorted((a, b) -> b.getValue().score - a.getValue().score)
						.forEach(e -> s.append("\n  ").append(e.getKey()).append(" = ").append(e.getValue().score));
				return s.toString();
			}
		return "no sidebar";
	}
}
