package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Logs out the selected online users.
 */
public class DirectLogoffUsersPane extends CCActionPane {

	private Set usersSet;

	public DirectLogoffUsersPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void initComponents() {
	}

	@Override
	public String getTitle() {
		return resource.getString("main_logoff_users");
	}

	public int getColumnsCount() {
		return 1;
	}

	@Override
	protected Object execute() {
		// The selection is read again here because it may have changed since the action opened the
		// pane.
		Collection coll = pnlMain.getSelectedObjectsInUsers();
		// check if we have selections ?
		if (coll == null || coll.isEmpty()) {
			return null;
		}

		// retrieve users
		usersSet = new HashSet();
		Iterator ite = coll.iterator();
		UserPK userPk;
		while (ite.hasNext()) {
			Object next = ite.next();

			if (next instanceof UserPK) {
				userPk = (UserPK) next;
				// only logged users
				if (ctx.getMainPane().isUserOnline(userPk)) {
					usersSet.add(userPk.getUid());
				}
			}
		}

		boolean ccrootFound = false;
		// be sure not to logout YOURSELF before the others; the super user can only be
		// logged out by himself
		Object[] selectedUsers = usersSet.toArray();

		String superUserName = ctx.getAccess().getUserAccess().getSuperUserName();

		// if I'm not the super-user I can't logout him !
		if (! ctx.getAccess().getLoginID().getUsername().equals(superUserName)) {
			// check if the super user is in between
			for (int i = 0; i < usersSet.size(); i++) {
				String name = (String) selectedUsers[i];

				if (name.equals(superUserName)) {
					ccrootFound = true;
					break;
				}
			}

			// super user found ? ask whether to continue with the others, he is skipped
			if (ccrootFound) {
				int opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
														resource.getString("msg_logout_ccroot_found_cont"),
														resource.getString("msg_logout_ccroot_found"), 
														JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

				// no: do not proceed
				if (opt != JOptionPane.YES_OPTION) {
					return null;
				}
			}
		}

		StringBuffer sbLogoff = new StringBuffer();

		boolean logoffme = false;
		for (int i = 0; i < selectedUsers.length; i++) {

			String name = (String) selectedUsers[i];

			// do not forget MYSELF in logout !
			if (name.equals(access.getLoginID().getUsername())) {
				logoffme = true;
			} else { // else log out a brother
				// the super user can only be logged out by himself
				if (ccrootFound && name.equals(superUserName)) continue;
				
				// A name goes into the result list only when the logout call reports success.
				if (access.getUserAccess().logoutUserWithID(new CCLoginID(name),
						resource.getString("msg_send_logout"))) {
					if (sbLogoff.length() != 0) {
						sbLogoff.append(", ");
					}
					sbLogoff.append(name);
				}
			}
		}

		// MYSELF at last
		if (logoffme) {
			// Always added to the result once requested; this call's return value is not checked.
			access.getUserAccess().logoutUserWithID(access.getLoginID(),
					resource.getString("msg_send_logout"));
			if (sbLogoff.length() != 0) {
				sbLogoff.append(", ");
			}
			sbLogoff.append(access.getLoginID().getUsername());
		}

		if (sbLogoff.length() != 0) {
			ctx.getLog().logExec("logx_logoff_users");
		}
		// An empty buffer still counts as a result and makes postExecute report that no users were
		// logged out.
		return sbLogoff;
	}
	
	@Override
	protected void postExecute(Object obj) {
		if (obj instanceof StringBuffer) {
			StringBuffer sbLogoff = (StringBuffer)obj;
			if (sbLogoff.length() == 0) {
				ctx.getStatusPane().setStatus(resource.getString("ssm_logoff_users_none"), "");
			} else {
				ctx.getStatusPane().setStatus(resource.getMessage("ssm_users",
						new Object[]{sbLogoff.toString()}), 
						resource.getString("ssm_logoff_users"));
			}
			this.hidePane();
			ctx.getStatusPane().showPane();
		}
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_logoff_users");
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
	}

	
}
