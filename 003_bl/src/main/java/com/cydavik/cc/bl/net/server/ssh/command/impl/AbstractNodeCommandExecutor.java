/*
 * Decides whether a user may run node commands by looking up that user's command groups through
 * the user manager. A subclass calls hasPermissionToExecute with the user's key and gets true as
 * soon as one group's name matches a fixed set of group names.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractNodeCommandExecutor extends AbstractCommandExecutor
{
	/**
	 * Returns true at the first group whose key name is "Full Administrative Rights", "CC
	 * Super-User" or "Node Out-of-band Access". It returns false when no group matches, including
	 * when the user has no groups. A UserManagerException from the lookup passes to the caller.
	 */
	protected boolean hasPermissionToExecute(UserPK userPk) throws UserManagerException
	{
		UserManager usrMgr = BeanHelper.getUserManager();
		Collection commandGroups = usrMgr.getCommandGroupsForUser(null, userPk);
		
		Iterator iter = commandGroups.iterator();
		while(iter.hasNext())
		{
			CommandGroup commandgroup = (CommandGroup)iter.next();
			String cmdGroupName = ((CommandGroupPK)commandgroup.getPrimaryKey()).getName();
			if ("Full Administrative Rights".equals(cmdGroupName))
				return true;
			if ("CC Super-User".equals(cmdGroupName))
				return true;			
			if ("Node Out-of-band Access".equals(cmdGroupName))
				return true;
		}
		return false;
	}	
}
