package com.cydavik.cc.ui.menu;

/**
 * This class encapsulates the data used to build
 * menu item.
 */

class CCMenuItem extends CCMenuPanel
{
	/**
	 * Resource key for the mnemonic character, and the icon name, which may be null.
	 */
	public String mid;
	public String icon;
}
