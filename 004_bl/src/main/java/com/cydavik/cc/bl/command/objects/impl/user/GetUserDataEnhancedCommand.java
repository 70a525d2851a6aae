/*
 * A paged command that carries two filter flags for a user-data listing. It reports no owner and
 * ignores any owner it is given, so owner checks keyed on a username get null. Only the
 * external-user flag can be changed after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractPagedCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class GetUserDataEnhancedCommand extends AbstractPagedCommand implements UserOwned{
    
	/**
	 * This flag is off unless a constructor argument or the setter turns it on.
	 */
	private boolean filterExternalUsers = false;
	/**
	 * With the no-arg constructor this flag starts as true. It has no setter, so only the
	 * two-argument constructor can set it to false.
	 */
	private boolean filterNonPublicCommandGroupsAndEventGroups = true;
	
	public GetUserDataEnhancedCommand() {		
	}
	
	public GetUserDataEnhancedCommand(boolean filterExternalUsers, boolean filterNonPublicCommandGroupsAndEventGroups) {
		this.filterExternalUsers = filterExternalUsers;
		this.filterNonPublicCommandGroupsAndEventGroups = filterNonPublicCommandGroupsAndEventGroups;
	}
	
	public boolean isFilterExternalUsers() {
		return filterExternalUsers;
	}
	
	public void setFilterExternalUsers(boolean filterExternalUsers) {
		this.filterExternalUsers = filterExternalUsers;
	}
	
	public boolean isFilterNonPublicCommandGroupsAndEventGroups() {
	    return this.filterNonPublicCommandGroupsAndEventGroups;
	}
	
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1241843453492558063L;

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.security.objects.UserOwned#getOwnerUsername()
     */
    @Override
    public String getOwnerUsername() {
        // not owned by a specific user
        return null;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.security.objects.UserOwned#setOwnerUsername(java.lang.String)
     */
    @Override
    public void setOwnerUsername(String owner) {
        // owner is ignored
    }
}
