package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractPagedCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;

/**
 * This command is used to request a paged list of user data.
 */
public class GetUserDataCommand extends AbstractPagedCommand implements UserOwned{
    
	/**
	 * Defaults to false, so the no-arg constructor keeps external users in the results.
	 */
	private boolean filterExternalUsers = false;
	
	public GetUserDataCommand() {		
	}
	
	public GetUserDataCommand(boolean filterExternalUsers) {		
		this.filterExternalUsers = filterExternalUsers;
	}
	
	public boolean isFilterExternalUsers() {
		return filterExternalUsers;
	}
	
	public void setFilterExternalUsers(boolean filterExternalUsers) {
		this.filterExternalUsers = filterExternalUsers;
	}
	
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 779994291944896679L;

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
