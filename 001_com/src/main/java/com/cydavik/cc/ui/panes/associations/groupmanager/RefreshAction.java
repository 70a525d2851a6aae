/*
 * Refresh action that does all its work in doInitUILogic. With a group selected, it runs the tree
 * pane's edit action in refreshing mode to reload that group. Otherwise it clears the main pane,
 * unless the status pane is already showing.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.ui.CCContext;

/**
 * Refreshes the currently selected group
 */
public class RefreshAction extends GroupManagerHeavyAction {
	
	public RefreshAction( CCContext ctx, GroupManagerContext groupContext ) {
		super( ctx, groupContext, ctx.getResourceBundle().getString("btn_refresh") );
	}
	
	protected void doInitUILogic() {
		CCObject selectedGroup = (CCObject) groupContext.getTreePane().getSelectedGroup();
		
		if (selectedGroup != null) {
			// setRefreshing(true) is set before invokeAction so the edit action runs as a refresh.
			GroupManagerHeavyAction editGroupAction = 
			    groupContext.getTreePane().getEditGroupAction(ctx, groupContext);
			editGroupAction.setRefreshing(true);
			editGroupAction.invokeAction();
				
		} else if (!(groupContext.getMainPane().currentShowingPane instanceof GroupManagerStatusPane)){
			/* no group is selected (e.g. it was just deleted), so clear the pane */
			groupContext.getMainPane().clearAll();
		}
	}

	/**
	 * Returns null and doUpdateUILogic is empty, since doInitUILogic does all the work.
	 */
	protected Object doNonUILogic() {
		return null;
	}

	protected void doUpdateUILogic( Object obj ) {
	}

	protected String getStatusMessage() {
		return ctx.getResourceBundle().getString("msg_data_is_refreshing" );
	}
	
}
