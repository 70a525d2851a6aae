package com.cydavik.cc.ui.menu;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.actions.CCAction;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;

/**
 * This class extends CCMenuAction and provides extra
 * functionality and support for decoding of this generic menu item.
 * It stores the instance of the action class
 * (if any) and calls its <code>invokeAction()</code> method
 */

public class CCSimpleMenuAction extends CCMenuAction
{
	private Object clazzInstance;
	
	public CCSimpleMenuAction(CCContext ctx, CCMenuItem menuItemData)
	{
		super(ctx, menuItemData);
	}
	
	public void update()
	{
		menuItem.putClientProperty("visible", checkVisible(menuItemData));
		setEnabled(checkEnabled(menuItemData));
	}

	public void actionPerformed(ActionEvent ae)
	{
    // The target is built on first use and cached until clearCache; if construction failed it
    // stays null and is retried on the next click.
    if (clazzInstance == null)
    	clazzInstance = constructSimple(menuItemData.clazz);
			
		// A target that matches none of these types is ignored without any notice.
		if (clazzInstance instanceof CCPane)
		{
			((CCPane) clazzInstance).showPane();
		}
		else if (clazzInstance instanceof BaseAction)
		{
			((BaseAction) clazzInstance).invokeAction();
		}
		else if (clazzInstance instanceof CCAction)
		{
			((CCAction) clazzInstance).invokeAction();
		}

	}
	
	/**
	 * The class must have exactly one public constructor that takes the context; any failure is
	 * logged at debug level and returns null.
	 */
	private Object constructSimple(String name)
	{
		try
		{
			Class claz = Class.forName(name);
			Constructor cons[] = claz.getConstructors();
			if(cons.length != 1)
				throw new Exception("Wrong number of constructors");
			return cons[0].newInstance(new Object [] { ctx });
		}
		catch(Exception exc)
		{
			ctx.getLog().debug(exc);
			return null;
		}
	}

	public void clearCache() {
		clazzInstance = null;
	}	
	
	public Object getClazzInstance() {
		return clazzInstance;
	}
}
