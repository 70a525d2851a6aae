/*
 * Builds one menu item per saved custom view of the subclass's view type, taken from the context's
 * custom views cache. All items share one ChangeViewAction from the resources cache and carry the
 * view's primary key in the VIEW_PK client property. Subclasses decide the view type, when items
 * are enabled and which privileges make them visible; visibility is computed once per call and
 * applied to every item.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.CustomViewsCache;
import com.cydavik.cc.ui.panes.common.view.ChangeViewAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public abstract class ChangeViewMenuProducer implements MenuProducer {

    private static final String DEFAULT_TREE_VIEW_ICON = "iconDefaultView.gif";
                                                         
        /**
         * Privilege names compared by exact string equality against the user's command group
         * names.
         */
        protected final static String FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE = "Full Administrative Rights";
        protected final static String CC_SETUP_AND_CONTROL_PRIVILEGE = "CC Setup And Control";
        protected final static String DEVICE_PORT_NODE_MANAGEMENT_PRIVILEGE = "Device, Port and Node Management";
        protected final static String DEVICE_CONFIGURATION_AND_UPGRADE_PRIVILEGE = "Device Configuration And Upgrade Management";
        protected final static String NODE_OUT_OF_BAND_ACCESS_PRIVILEGE = "Node Out-of-band Access";
        protected final static String NODE_IN_BAND_ACCESS_PRIVILEGE = "Node In-band Access";
        protected final static String NODE_POWER_CONTROL_PRIVILEGE = "Node Power Control";
        protected final static String CC_SUPER_USER_PRIVILEGE = "CC Super-User";
        protected final static String USER_MANAGEMENT_PRIVILEGE = "User Management";
        protected final static String USER_SECURITY_MANAGEMENT_PRIVILEGE = "User Security Management";
        
        protected CCContext ctx;
        private CCResourceBundle resource = null;

        public ChangeViewMenuProducer(CCContext ctx) {
            this.ctx = ctx;
            this.resource = ctx.getResourceBundle();
        }

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.menu.MenuProducer#getMenuItems()
	 */
	@Override
	public JComponent[] getMenuItems() {
		Collection userPrivileges = this.ctx.getUserContext().getCommandGroupNames();
		Collection enablingPrivileges = getPermitedPrivileges();
		// One matching command group name is enough to make every item visible; the loop keeps
		// going, but the result cannot change back.
		boolean shouldShow = false;
		for(Iterator iterator=userPrivileges.iterator();iterator.hasNext();){
			String userPrivilege = (String)iterator.next();
			if(enablingPrivileges.contains(userPrivilege)){
				shouldShow = true;
			}
		}
		 
		
		Icon emptyIcon = ctx.getImageIcon("empty.gif");
		Icon defaultViewIcon = ctx.getImageIcon(DEFAULT_TREE_VIEW_ICON);
		
		Set views = this.ctx.getCustomViewsCache().getNames(
				getViewType());

		// The array has one slot per name in the set, and the loop below fills every slot.
		JMenuItem[] menuItems = new JMenuItem[views.size()];

		LinkedList lstViews = new LinkedList(views);
		// Sorting is by natural string order, then at most one default name is promoted. For
		// example, views B, Tree View and A without the localized default name become Tree View,
		// A, B.
		Collections.sort(lstViews); //sort by view name
		if (lstViews.contains(resource.getString("mi_node_default_view"))) {
			//if node's default view exists: move it to the top of the list
			lstViews.remove(resource.getString("mi_node_default_view")); //remove from list
			lstViews.addFirst(resource.getString("mi_node_default_view")); //put to the top of the list
		} else if (lstViews.contains ("Tree View")) {
			//if the tree view exists: move it to the top of the list
			lstViews.remove("Tree View"); //remove from list
			lstViews.addFirst("Tree View"); //put to the top of the list
		}

		ChangeViewAction setViewAction = 
			(ChangeViewAction) ctx
				.getResourcesCache().getResource(ChangeViewAction.class.getName());

		int i = 0;
		for (Iterator iter = lstViews.iterator(); iter.hasNext();) {
			String viewName = (String) iter.next();
	
			// The currently shown view is read from the nodes pane for node views and from the
			// devices pane otherwise, once per item.
			CategoryCustomView selectedCustomView;
			if (getViewType() == CustomViewsCache.NODE_VIEW) {
				selectedCustomView = this.ctx.getMainPane().getNodesPane()
						.getCustomView();
			} else {
				selectedCustomView = this.ctx.getMainPane().getDevicesPane()
						.getCustomView();
			}
	
			CategoryCustomView customView = this
							.ctx
							.getCustomViewsCache()
							.getViewByName(viewName,
									getViewType());
			
			CategoryCustomViewPK customViewPK = (CategoryCustomViewPK) customView
					.getPrimaryKey();
			
			JMenuItem menuItem = new JMenuItem (setViewAction);
            // The Tree View entry keeps its name for lookups but is labelled with the localized
            // default view text.
            if (viewName.equals("Tree View"))
            {
                menuItem.setText(resource.getString( "mi_node_default_view" ));
            } else {
                menuItem.setText(viewName);
            }

			
			// Bold marks the current view: the names must match, and the system-wide marker text
			// in the list name must agree with the selected view's system-wide flag. Any other
			// case gets the default font.
			if ((selectedCustomView != null)
					&& (selectedCustomView.getViewName()
							.equals(customView.getViewName()))) {
				if (viewName.indexOf( ctx.getResourceBundle().getString("cmd_view_system_wide")) > -1
						&& (selectedCustomView.getIsSystemWideView())) {
					//print current selected custom view   
					menuItem.setFont(ctx.getDefaultBoldFont());
				} else if ((viewName.indexOf( ctx.getResourceBundle().getString("cmd_view_system_wide")) == -1)
						&& (selectedCustomView.getIsSystemWideView() == false)) {
					//print current selected view
					menuItem.setFont(ctx.getDefaultBoldFont());
				} else {
					menuItem.setFont(this.ctx.getDefaultFont());
				} 
			}  else {
				menuItem.setFont(this.ctx.getDefaultFont());
			}
			menuItem.putClientProperty("VIEW_PK", customViewPK);
			menuItem.setName ("dynamic");
			// The flag is a Boolean, so null counts as not default; non-default views get the
			// empty icon.
			if (customView.getIsSystemDefaultView() != null
					&& customView.getIsSystemDefaultView() == true) {
				menuItem.setIcon(defaultViewIcon);
			} else {
				menuItem.setIcon(emptyIcon);
			}
			menuItem.setEnabled(shouldEnable());		
			menuItems[i] = menuItem;
			menuItems[i].setVisible(shouldShow);
			i++;
		}
	
		return menuItems;
	}

	/**
	 * Type constant passed to the cache; NODE_VIEW selects the nodes pane, any other value the
	 * devices pane.
	 */
	public abstract int getViewType();
	
	public abstract boolean shouldEnable();
	
	public abstract Collection getPermitedPrivileges();
}
