/*
 * Menu action that opens a tabbed pane assembled from a list of tab descriptors. Selecting the
 * item delegates to an inner progress action whose execute builds the pane if needed, adds a tab
 * for each visible descriptor, sets each tab's enabled state and shows the pane. The built pane
 * and tab instances live in fields shared with the inner class until clearCache drops both, so the
 * next selection rebuilds everything.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseInTabbedPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * This class extends CCMenuAction and provides extra
 * functionality and support for decoding of this generic tabbed menu item.
 */

public class CCTabbedMenuAction extends CCMenuAction
{
	/**
	 * Constructed tab instances keyed by descriptor id; a null stored after a failed construction
	 * is retried on the next lookup.
	 */
	private Map idToPanel = new HashMap();
	private GenericBaseTabbedPane tabbedPaneClassInstance;
	private TabMenuHeavyAction tabMenuAction;
	
	public CCTabbedMenuAction(CCContext ctx, CCMenuItem menuItemData)
	{
		super(ctx, menuItemData);
		tabMenuAction = new TabMenuHeavyAction(ctx);
	}
	
	/**
	 * The item needs all its own strategies to pass and at least one tab to pass; with tab A
	 * hidden and tab B shown, it is visible whenever its own strategies allow.
	 */
	public void update()
	{
		CCTabbedMenuItem tabbedMenuItemData = (CCTabbedMenuItem)menuItemData;
		menuItem.putClientProperty("visible", 
			checkVisible(menuItemData) && checkVisible(tabbedMenuItemData));
		setEnabled(checkEnabled(menuItemData) && checkEnabled(tabbedMenuItemData));
	}
	
	/**
	 * True as soon as any tab is visible; false for an empty tab list.
	 */
	private boolean checkVisible(CCTabbedMenuItem tabbedMenuItemData)
	{
		for(
			Iterator ite = tabbedMenuItemData.tabs.iterator();
			ite.hasNext();
			)
		{
			CCMenuPanel panel = (CCMenuPanel)ite.next();
			if(checkVisible(panel))
				return true;			
		}
		return false;
	}
	
	private boolean checkEnabled(CCTabbedMenuItem tabbedMenuItemData)
	{
		for(
			Iterator ite = tabbedMenuItemData.tabs.iterator();
			ite.hasNext();
			)
		{
			CCMenuPanel panel = (CCMenuPanel)ite.next();
			if(checkEnabled(panel))
				return true;			
		}
		return false;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		tabMenuAction.actionPerformed(ae);
	}
	
	/**
	 * Instantiates a tab class by reflection; it must have exactly one public constructor, called
	 * with the context and the parent pane. Any failure is logged at debug level and yields null.
	 */
	private Object constructTab(String name, Object parent)
	{
		try
		{
			Class claz = Class.forName(name);
			Constructor cons[] = claz.getConstructors();
			if(cons.length != 1)
				throw new Exception("Wrong number of constructors");
			return cons[0].newInstance(new Object [] { ctx, parent });
		}
		catch(Exception exc)
		{
			ctx.getLog().debug(exc);
			return null;
		}
	}

	public void clearCache() {
		tabbedPaneClassInstance = null;
		idToPanel.clear();
	}
	
	private class TabMenuHeavyAction extends CCProgressAction
	{
		public TabMenuHeavyAction(CCContext ctx)
		{
			super(ctx, "");
		}
		
		protected String getStatusMessage()
		{
			return resource.getString("stm_load_pane");
		}
		
		protected Object execute()
		{
			createTabs();
			// the logic which enables/disables the tab must come after
			// the tab had been really added to UI
			checkEnabledTabsStatus();
			tabbedPaneClassInstance.showPane();
			return null;
		}

		private void createTabs()
		{	
			final CCTabbedMenuItem tabbedMenuItemData = 
				(CCTabbedMenuItem)menuItemData;

			// The pane and its tabs are built only on the first run after construction or
			// clearCache; later runs reuse them as they are.
			if (tabbedPaneClassInstance == null)
			{ 
				tabbedPaneClassInstance = 
					new GenericBaseTabbedPane(ctx, resource.getString(
								((CCTabbedMenuItem)menuItemData).name));
			    
		        try
		        {
		            // Each visible tab's lookup, construction and addTab are handed to
		            // SwingUtilities.invokeAndWait, so the loop waits for one tab to be added
		            // before moving on, in list order.
		            Worker.post(new Task()
		            {
		                public Object run() throws Exception
		                {
		                    for (Iterator ite = tabbedMenuItemData.tabs.iterator(); ite.hasNext();)
		                    {
		                        final CCMenuPanel panel = (CCMenuPanel) ite.next();
		                        if (!checkVisible(panel))
		                            continue;
		
		                        SwingUtilities.invokeAndWait(new Runnable()
		                            {
		                            public void run()
		                            {
		                                Object instance = idToPanel.get(panel.id);
		                                if (instance == null)
		                                {
		                                    instance = constructTab(
		                                        panel.clazz, tabbedPaneClassInstance);
		                                    idToPanel.put(panel.id, instance);
		                                }
		                                tabbedPaneClassInstance.addTab(
		                                    resource.getString(panel.id), (BaseInTabbedPane) instance);
		                            }
		                        });
		                    }
		                    return null;
		                }
		            });
		        }
		        catch (Exception e)
		        {
		            // A failure is only printed; the pane field stays set, so no rebuild happens
		            // until clearCache.
		            e.printStackTrace();
		        }
			}
		}
	
		private void checkEnabledTabsStatus()
		{
			CCTabbedMenuItem tabbedMenuItemData = 
				(CCTabbedMenuItem)menuItemData;
			// Selects the first visible, enabled tab in descriptor order: with A disabled at index
			// 0 and B enabled at index 1, selectTab becomes 1.
			int selectTab = -1;
			for(
				Iterator ite = tabbedMenuItemData.tabs.iterator(); 
				ite.hasNext();
				)
			{
				CCMenuPanel panel = (CCMenuPanel)ite.next();
				if(!checkVisible(panel))
					continue;		
				// Tabs are located by their localized title, the same string given to addTab.
				int index = tabbedPaneClassInstance.indexOfTab(
					resource.getString(panel.id));
				BaseInTabbedPane instance = (BaseInTabbedPane)idToPanel.get(
					panel.id);
				boolean enable = checkEnabled(panel);
				tabbedPaneClassInstance.setEnabled(index, enable);
				if(enable && selectTab == -1)
					selectTab = index;
			}
			
			// Selection is left alone when no tab is enabled or the pane reports a pending save.
			if(selectTab != -1 
				&& !tabbedPaneClassInstance.isSaveRequired())
				tabbedPaneClassInstance.setSelected(selectTab);
		}
		
	}
}
