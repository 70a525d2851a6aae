/*
 * Carries one user's account data for display: identity and contact fields, status flags, groups,
 * privileges, password policy and accessible nodes. Several getters derive their result instead of
 * returning a field. The password period falls back to a default, the change date is hidden unless
 * periodic change is on, and privileges and node names are joined into strings. The user type is
 * returned as one of two fixed key strings.
 */
package com.cydavik.cc.bl.objects.dto.user;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.node.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class UserData extends DTOObject {
	
	private String name;
	
	private Boolean enabled;
	
	private Integer passwordExpirationPeriod;
	
	private String phoneNumber;
	
	private String userGroups;
	
	private String commandsName;
	
	private String eventsName;
	
	private String fullName;
	
	private String emailAddress;

	/**
	 * A primitive field that defaults to false, so a user counts as local until setRemote(true) is
	 * called.
	 */
	private boolean isRemote;
	
	private Boolean isLockedOut;
	
	private Set commandGroups;
	
	/**
	 * Defaults to 0 when never set.
	 */
	private int defaultNodeView;
	
	private Boolean changeUserPasswordPeriodically;
	
	private Boolean forceChangePassword;
	
	private Date passwordChangeDate;
	
	private Integer defaultPasswordExpirationPeriod;
	
	/**
	 * Expected to hold Node objects, because getNodesUserCanAccessToString casts each element to
	 * Node.
	 */
	private Set nodesUserCanAccess;
	
	/**
	 * Kept apart from the userGroups string, and neither setter updates the other.
	 */
	private ArrayList userGroupList;
	
	public ArrayList getUserGroupList() {
		return userGroupList;
	}

	public void setUserGroupList(ArrayList userGroupList) {
		this.userGroupList = userGroupList;
	}

	private static final long serialVersionUID = 6429174813877059817L;

	public Boolean getEnabled() {
		return enabled;
	}

	public String getName() {
		return name;
	}

	public Integer getPasswordExpirationPeriod() {
		// With periodic change true, an own period of null and a default of 90, the result is 90.
		// With an own period of 30 the result is 30. When the flag is null or false the own value
		// is returned, even if it is null.
		if (this.isChangeUserPasswordPeriodically() != null && 
				this.isChangeUserPasswordPeriodically() &&
				this.passwordExpirationPeriod == null) {
			// periodic change without an own period falls back to the default
			return this.defaultPasswordExpirationPeriod;
		}else {
			return passwordExpirationPeriod;
		}
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getUserGroups() {
		return userGroups;
	}

	public String getCommandsName() {
		return commandsName;
	}

	public String getEventsName() {
		return eventsName;
	}
	
	public String getPrivilegesName() {
		// Only the test trims. Commands "Admin" with events "Alarms" gives "Admin; Alarms", while
		// commands "Admin" with events "  " gives "Admin  " with no separator.
		if (commandsName == null || commandsName.trim().length() == 0 
				|| eventsName == null || eventsName.trim().length() == 0)
			return commandsName + eventsName;
		else
			return commandsName + "; " + eventsName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPasswordExpirationPeriod(Integer passwordExpirationPeriod) {
		this.passwordExpirationPeriod = passwordExpirationPeriod;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUserGroups(String userGroups) {
		this.userGroups = userGroups;
	}

	public void setCommandsName(String commandsName) {
		this.commandsName = commandsName;
	}

	public void setEventsName(String eventsName) {
		this.eventsName = eventsName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getUserType() {
		// Returns one of two fixed key strings, chosen only by isRemote.
		if (isRemote)
			return "AllUserDataReport.remote";
		else
			return "AllUserDataReport.local";
	}

	public boolean isRemote() {
		return isRemote;
	}

	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

	public Boolean isLockedOut() {
		return isLockedOut;
	}

	public void setLockedOut(Boolean isLockedOut) {
		this.isLockedOut = isLockedOut;
	}

	/**
	 * @return the commandGroups
	 */
	public Set getCommandGroups() {
		return commandGroups;
	}

	/**
	 * @param commandGroups the commandGroups to set
	 */
	public void setCommandGroups(Set commandGroups) {
		this.commandGroups = commandGroups;
	}

	/**
	 * @return the defaultNodeView
	 */
	public int getDefaultNodeView() {
		return defaultNodeView;
	}

	/**
	 * @param defaultNodeView the defaultNodeView to set
	 */
	public void setDefaultNodeView(int defaultNodeView) {
		this.defaultNodeView = defaultNodeView;
	}

	/**
	 * @return the changeUserPasswordPeriodically
	 */
	public Boolean isChangeUserPasswordPeriodically() {
		return changeUserPasswordPeriodically;
	}

	/**
	 * @param changeUserPasswordPeriodically the changeUserPasswordPeriodically to set
	 */
	public void setChangeUserPasswordPeriodically(
			Boolean changeUserPasswordPeriodically) {
		this.changeUserPasswordPeriodically = changeUserPasswordPeriodically;
	}

	/**
	 * @return the forceChangePassword
	 */
	public Boolean isForceChangePassword() {
		return forceChangePassword;
	}

	/**
	 * @param forceChangePassword the forceChangePassword to set
	 */
	public void setForceChangePassword(Boolean forceChangePassword) {
		this.forceChangePassword = forceChangePassword;
	}

	/**
	 * the date of last password change
	 * @return the passwordChangeDate
	 */
	public Date getPasswordChangeDate() {
		//if not periodically then we do not need the date..
		if (this.isChangeUserPasswordPeriodically() != null && 
				this.isChangeUserPasswordPeriodically()) {
			// A null or false flag leads to null here, even when a date is stored.
			return passwordChangeDate;
		}else {
			return null;
		}
	}

	/**
	 * @param passwordChangeDate the passwordChangeDate to set
	 */
	public void setPasswordChangeDate(Date passwordChangeDate) {
		this.passwordChangeDate = passwordChangeDate;
	}

	/**
	 * @return the defaultPasswordExpirationPeriod
	 */
	public Integer getDefaultPasswordExpirationPeriod() {
		return defaultPasswordExpirationPeriod;
	}

	/**
	 * @param defaultPasswordExpirationPeriod the defaultPasswordExpirationPeriod to set
	 */
	public void setDefaultPasswordExpirationPeriod(
			Integer defaultPasswordExpirationPeriod) {
		this.defaultPasswordExpirationPeriod = defaultPasswordExpirationPeriod;
	}

	/**
	 * @return the names of the accessible nodes, separated by "; "
	 */
	public String getNodesUserCanAccessToString() {
		// Nodes named A, B and C give "A; B; C", in the set's iteration order. A null or empty set
		// gives "", and a non-Node element causes a ClassCastException.
		StringBuffer sb = new StringBuffer();
		if (this.nodesUserCanAccess != null) {
			Iterator itr = this.nodesUserCanAccess.iterator();
			while (itr.hasNext()) {
				Node node = (Node) itr.next();
				// The separator is added only when another element follows, so the result never
				// ends in "; ".
				if (itr.hasNext()) {
					sb.append(node.getName()).append("; ");
				}
				else {
					sb.append(node.getName());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * @return the nodesUserCanAccess
	 */
	public Set getNodesUserCanAccess() {
		return nodesUserCanAccess;
	}

	/**
	 * @param nodesUserCanAccess the nodesUserCanAccess to set
	 */
	public void setNodesUserCanAccess(Set nodesUserCanAccess) {
		this.nodesUserCanAccess = nodesUserCanAccess;
	}

}
