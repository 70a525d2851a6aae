/*
 * Base Swing action for one configured menu item. The constructor reads the item's label, mnemonic
 * and optional icon from the context's resources, then builds a JMenuItem bound to this action;
 * that item drops presses, releases and clicks while it is disabled. Subclasses supply update,
 * which sets visibility and enabled state through checkVisible and checkEnabled, and clearCache,
 * which drops whatever they built lazily.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.strategy.MenuStrategy;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * This class extends abstract AbstractAction and provides extra
 * support for converting character mnemonics to codes. It decodes 
 * menu item state basing on the strategy and executes the action
 * associated with a menu item.
 */
 
abstract class CCMenuAction extends AbstractAction
{
	protected CCContext ctx;
	protected CCResourceBundle resource;
	protected CCMenuItem menuItemData;
	protected JMenuItem menuItem;
	
	public CCMenuAction(CCContext ctx, CCMenuItem menuItemData)
	{
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.menuItemData = menuItemData;
		putValue(Action.NAME, resource.getString(menuItemData.id));
		// Only the first character of the mnemonic resource is used, turned into a key code by
		// convertMnemonic.
		putValue(Action.MNEMONIC_KEY, new Integer(convertMnemonic(
			resource.getString(menuItemData.mid).charAt(0))));
		if(menuItemData.icon != null)
		{
			Icon icon = ctx.getImageIcon(menuItemData.icon);
			putValue(Action.SMALL_ICON, icon);
		}

		// disabled items ignore presses, releases and clicks
		menuItem = new JMenuItem(this) {
		      protected void processMouseEvent( MouseEvent e ) {
		        Object obj = e.getSource();
		        // Events whose source is null or not a Component are dropped entirely.
		        if(obj != null && obj instanceof Component) {
		          Component menuItemComponent = (Component)obj;
		          int id = e.getID();
		     		  switch (id){
                case MouseEvent.MOUSE_PRESSED:
                  if (menuItemComponent.isEnabled()){
                    super.processMouseEvent( e );
                  }
                  break;
                case MouseEvent.MOUSE_RELEASED:
                  if (menuItemComponent.isEnabled()){
                    super.processMouseEvent( e );
                  }
                  break;
                case MouseEvent.MOUSE_CLICKED:
                  if (menuItemComponent.isEnabled()){
                    super.processMouseEvent( e );
                  }
                  break;
                // Enter and exit are forwarded whatever the enabled state.
                case MouseEvent.MOUSE_ENTERED:
                  super.processMouseEvent( e );
                  break;
                case MouseEvent.MOUSE_EXITED:
                  super.processMouseEvent( e );
                  break;
		          }
		        }
		      }
    };
    
	}
	
	public JMenuItem getMenuItem()
	{
		return menuItem;
	}

	public abstract void update();
	
	public abstract void clearCache();
	
	/**
	 * Shifts lower-case ASCII letters to upper case, which matches their virtual key codes: 'm'
	 * (109) minus 32 gives 77, 'M'. Digits, upper-case letters and other characters pass through
	 * unchanged.
	 */
	private int convertMnemonic(char mnemonic)
	{
		int vk = mnemonic;
		if(vk >= 'a' && vk <= 'z')
			vk-='a'-'A';
		return vk;
	}

	/**
	 * A panel is visible only if every strategy in its list agrees; a null or empty list means
	 * visible, and the first refusal ends the loop.
	 */
	protected boolean checkVisible(CCMenuPanel panel)
	{
		if(panel.strategies == null)
			return true;
			
		// loop through collection
		for(
			Iterator ite = panel.strategies.iterator(); 
			ite.hasNext();
			)
		{
			MenuStrategy strategy = (MenuStrategy)ite.next();
			if(!strategy.shouldShow())
			{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Same all-must-agree rule as checkVisible, using shouldEnable.
	 */
	protected boolean checkEnabled(CCMenuPanel panel)
	{
		if(panel.strategies == null)
			return true;
			
		// loop through collection
		for(
			Iterator ite = panel.strategies.iterator(); 
			ite.hasNext();
			)
		{
			MenuStrategy strategy = (MenuStrategy)ite.next();
			if(!strategy.shouldEnable())
			{
				return false;
			}
		}
		
		return true;
	}
	
}
