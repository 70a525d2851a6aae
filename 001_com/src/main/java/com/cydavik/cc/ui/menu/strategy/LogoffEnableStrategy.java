/*
 * Enables logoff when the single selected user is online, or when the users pane holds a selection
 * that is not exactly one UserPK.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;

/**
 * 
 * Return TRUE if there are selected users for logoff.
 *
 */
public class LogoffEnableStrategy extends DefaultMenuStrategy {

	public LogoffEnableStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {		
		final UserPK userPk = ctx.getMainPane().getUsersPane().getSelectedUserPK();
		boolean userSelected = (userPk != null); 
		if (userSelected) {
			userSelected = userSelected && ctx.getMainPane().getUsersPane().isUserOnline(userPk);
		}
		boolean multyUsersSelection = false;
		final Collection coll = ctx.getMainPane().getUsersPane().getSelectedObjects();
		// A null or empty selection counts as false, while two objects, or one object that is not
		// a UserPK, count as a multiple selection.
		if(coll!=null && !coll.isEmpty() && (coll.size() != 1 || !(coll.iterator().next() instanceof UserPK)) ){
			multyUsersSelection = true;
		}else{
			multyUsersSelection = false;
		}
	
		return userSelected || multyUsersSelection;
	}

}
