/*
 * Serializable holder for one LDAP group's name, distinguished name, SID, primary group token and
 * objectGUID, all kept as plain strings, plus a flag marking whether the group was already
 * imported. Each field starts null or false and is filled only through its setter.
 */
package com.cydavik.cc.bl.security.objects;

import java.io.Serializable;

/**
 * Describes an LDAP user group.
 */
public class LDAPUserGroupDefinition implements Serializable{

	/**
	 * Fixed so that earlier serialized instances still deserialize after compatible changes.
	 */
	private static final long serialVersionUID = 6381200057771133671L;
	private String userGroupName;
    private String distinguishedName;
    private String objectSID;
    private String primaryGroupToken;
    /**
     * The group's objectGUID as a string; the client keeps it as the group's AD reference id.
     */
    private String objectGUID;
	/**
	 * False until setAlreadyImported(true) is called, so a new instance counts as not imported.
	 */
	private boolean isAlreadyImported;

    public boolean isAlreadyImported() {
		return isAlreadyImported;
	}
    
    public void setAlreadyImported(boolean isAlreadyImported) {
		this.isAlreadyImported = isAlreadyImported;
	}
    
    public String getUserGroupName() {
        return userGroupName;
    }
    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }
    public String getDistinguishedName() {
        return distinguishedName;
    }
    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }
    public String getObjectSID() {
        return objectSID;
    }
    public void setObjectSID(String objectSID) {
        // Stored as given; no format check is made on the SID string.
        this.objectSID = objectSID;
    }
    public String getPrimaryGroupToken() {
        return primaryGroupToken;
    }
    public void setPrimaryGroupToken(String primaryGroupToken) {
        this.primaryGroupToken = primaryGroupToken;
    }
    public String getObjectGUID() {
        return objectGUID;
    }
    public void setObjectGUID(String objectGUID) {
        this.objectGUID = objectGUID;
    }

}
