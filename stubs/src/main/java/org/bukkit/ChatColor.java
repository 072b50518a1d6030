// Stand-in of the Bukkit API, not the real one: the colours the plug-in uses, with their real codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only seven colours here; Bukkit's ChatColor has more, with these same codes.
	 */
	AQUA('b'), BLUE('9'), DARK_GRAY('8'), GOLD('6'), GREEN('a'), RED('c'), WHITE('f');
	
	public static final char COLOR_CHAR = '\u00A7';
	private final char code;
	
	ChatColor(char code) {
		this.code = code;
	}
	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}
	/**
	 * Turns altColorChar followed by a colour or format code into the real colour code.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			if (c[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(c[i + 1]) >= 0) {
				c[i] = COLOR_CHAR;
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}
}
