package com.cydavik.cc.ui.panes;

/**
 * A tree item representing an item to import, identified by its title and
 * carrying its import state.
 * 
 */
public class ImportTreeItem {
	/** Indicates the item is imported successfully */
	public static final int STATE_IMPORTED = 0;
	
	/** Indicates the item is not imported yet. */
	public static final int STATE_NOT_IMPORTED = 1;
	
	/** Indicates that importing the item failed. */
	public static final int STATE_ERROR = 2;
	
	private String title;
	
	private int state;
	
	/**
	 * state is expected to be one of the STATE_ constants, but no check enforces it.
	 */
	public ImportTreeItem(String title, int state) {
		this.title = title;
		this.state = state;
	}
	
	public ImportTreeItem(String title) {
		this(title, STATE_NOT_IMPORTED);
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Equality uses only the title, so items with the same title but different states are equal. A
	 * null title throws NullPointerException. hashCode is not overridden, so equal items may land
	 * in different hash buckets.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ImportTreeItem) {
			return ((ImportTreeItem) obj).getTitle().equals(title);
		} else {
			return false;
		}
	}
}
