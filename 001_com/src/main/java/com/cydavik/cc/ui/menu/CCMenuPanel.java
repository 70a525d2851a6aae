package com.cydavik.cc.ui.menu;

import java.util.List;

/**
 * This class encapsulates the data used to build
 * menu.
 */

class CCMenuPanel
{
	/**
	 * Resource key, the class name to instantiate, and an optional list of MenuStrategy objects.
	 */
	public String id;
	public String clazz;
	public List strategies;
}
