/*
 * Opens the logoff pane only when the users-tree selection is non-empty and its first element is a
 * UserPK. The pane is created on first use and reused afterwards.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

import java.util.Collection;

/**
 * Logs out the users selected in the users tree.
 */
public class DirectLogoffUsersAction extends BaseAction {


	private DirectLogoffUsersPane userPane;

	public DirectLogoffUsersAction(CCContext ctx) {
		super(ctx);
	}

	public void invokeAction() {
		Collection coll = ctx.getMainPane().getSelectedObjectsInUsers();

		// nothing selected: nothing to do
		if (coll == null || coll.isEmpty()) {
			return;
		}
		// Only the first element's type is checked here; the pane's execute skips any entries that
		// are not UserPKs.
		if (coll.size() >= 1 && coll.iterator().next() instanceof UserPK) {
			if (userPane == null) {
				userPane = new DirectLogoffUsersPane(ctx);
			}
			userPane.showPane();
		}
	}

}
