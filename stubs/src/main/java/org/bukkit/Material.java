// Stand-in of the Bukkit API, not the real one: the first block materials, by the game's numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), BEDROCK(7);
	
	private final int id;
	
	Material(int id) {
		this.id = id;
	}
	/**
	 * Ids past 7 give null; Bukkit knows many more.
	 */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
