package com.cydavik.cc.ui.menu;

import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public interface CommandCenterMenu
{
	public JMenuBar getMenuBar();

	public void load();
	
	public boolean isLoaded();
	
	/**
	 * Returns the item registered under the given id.
	 */
	public JMenuItem getMenuItem(String id);

	/**
	 * Returns panel's menu components.
	 * 
	 * @param panelId - panel ID
	 * @return The list of menu elements
	 */
	public List getMenuComponents(String panelId);

	/**
	 * Recomputes visibility and enabling; clearCache drops cached actions and panes.
	 */
	public void update();
	
	public void clearCache();
	
}
