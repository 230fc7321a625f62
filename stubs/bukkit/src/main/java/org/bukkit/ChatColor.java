// Stand-in for Bukkit's ChatColor: the colour used and the '&' code translation.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only RED exists here, unlike Bukkit's full set of colours.
	 */
	RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "\u00a7" + code; }

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] b = text.toCharArray();
		for (int i = 0; i < b.length - 1; i++) {
			char c = Character.toLowerCase(b[i + 1]);
			if (b[i] == altColorChar && "0123456789abcdefklmnor".indexOf(c) >= 0) {
				b[i] = '\u00a7';
				b[i + 1] = c;
			}
		}
		return new String(b);
	}
}
