package com.cydavik.cc.ui.menu;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.strategy.DefaultMenuStrategy;

import javax.swing.JMenu;

/**
 * This class extends JMenu and shows extra functionality like
 * decoding the menu item states basing on the strategy.
 */

public class CCMenu extends JMenu
{
	protected CCContext	ctx;
	protected DefaultMenuStrategy strategy;

	public CCMenu(String text, CCContext ctx, DefaultMenuStrategy strategy)
	{
		super(text);
		this.ctx = ctx;
		this.strategy = strategy;
	}

	public void update()
	{
		// Visibility goes into a "visible" client property rather than setVisible, so whoever
		// reads that property decides whether the menu is shown.
		putClientProperty("visible", checkVisible());
		setEnabled(checkEnabled());
	}

	/**
	 * A null strategy means the menu is always shown and always enabled.
	 */
	protected boolean checkVisible()
	{
		if(strategy == null)
			return true;
		
		if(!strategy.shouldShow())
		{
			return false;
		}
		
		return true;
	}
	
	protected boolean checkEnabled()
	{
		if(strategy == null)
			return true;
		
		if(!strategy.shouldEnable())
		{
			return false;
		}
		
		return true;
	}
}
