package com.cydavik.cc.ui.menu;

import java.util.List;

/**
 * This class encapsulates the data used to build
 * tabbed menu item.
 */
 
class CCTabbedMenuItem extends CCMenuItem
{
	public String name;
	public List tabs;
}
