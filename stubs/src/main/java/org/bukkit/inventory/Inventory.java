// Stand-in of the Bukkit API, not the real one: a chest inventory and the players viewing it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class Inventory {
	
	private final ItemStack[] items;
	private final String title;
	private final List<Player> viewers = new ArrayList<>();
	
	/**
	 * Any size is accepted; Bukkit's createInventory requires a multiple of 9.
	 */
	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}
	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}
	public List<Player> getViewers() {
		return viewers;
	}
	/**
	 * The title, the size and each filled slot, e.g. "Case (9 slots): 0=STONE".
	 */
	@Override
	public String toString() {
		String s = title + " (" + items.length + " slots):";
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				s = s + " " + i + "=" + items[i].getType();
			}
		}
		return s;
	}
}
