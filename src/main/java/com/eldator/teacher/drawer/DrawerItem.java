package com.eldator.teacher.drawer;

/**
 * One navigation drawer row: its name and icon drawable.
 */
public class DrawerItem {

	private String itemName;
	private int iconId;

	public DrawerItem(String itemName, int iconId) {
		this.itemName = itemName;
		this.iconId = iconId;
	}

	public String getItemName() {
		return itemName;
	}

	public int getIconId() {
		return iconId;
	}
}
