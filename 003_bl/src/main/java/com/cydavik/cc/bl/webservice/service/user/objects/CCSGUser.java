/*
 * Converts between the server's user objects and a flat CCSGUser that crosses the remote
 * interface. The two getCCSGUser methods build one from either a persistent User or a UserData
 * object, and getUser turns one back into a User. Both outbound conversions set the password to
 * null, so the password travels only inward, and getUser keeps it only for locally authenticated
 * users. Groups are filled only from UserData, and getUser does not copy back several flags, so a
 * round trip through User drops them.
 */
package com.cydavik.cc.bl.webservice.service.user.objects;

import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.user.RemoteUser;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * The following class is used to represent users while they are being
 * transferred through remote interface between the client and the service object
 * on the server.
 *
 */
public class CCSGUser {
	
	private String name; // account name
    private String password;
    private boolean remoteAuthentication;
    private String phoneNumber;
    private boolean forcePasswordChange;
    private boolean passwordExpirationEnabled; // maps to change user password periodically
    private Integer passwordExpirationPeriod; // maps to Number of days for password expiration
    private boolean loginEnabled; // maps to isEnabled
    private String fullName;
    private String emailAddress;
    /**
     * Group names. Only the UserData conversion sets them, and getUser ignores them.
     */
    private String[] groups;

    /**
     * Builds the transfer object from a persistent User. Remote authentication is read from the
     * runtime type, so a RemoteUser object reports true. Groups and forcePasswordChange are not
     * set here, so they stay null and false.
     */
    public static CCSGUser getCCSGUser(User user) {
        CCSGUser ccsguser = new CCSGUser();

        ccsguser.setName(((UserPK)user.getPrimaryKey()).getUid());
        ccsguser.setPassword(null);
        ccsguser.setRemoteAuthentication(user instanceof RemoteUser);
        ccsguser.setPhoneNumber(user.getPhoneNumber());
        ccsguser.setPasswordExpirationPeriod(user.getPasswordExpirationPeriod());
        ccsguser.setLoginEnabled(user.isEnabled());
        ccsguser.setFullName(user.getFullName());
        ccsguser.setEmailAddress(user.getEmailAddress());
        
        // The expiration flag lives in a separate user option looked up by account name. A null
        // option value or a UserManagerException both leave it false instead of failing the whole
        // conversion.
        boolean enabled = false;
        try {
        	UserOption option = BeanHelper.getUserManager().getUserOption(
        			new UserOptionPK (ccsguser.getName(), "CHANGE_USER_PASSWORD_PERIODICALLY"));
        	enabled = (option.getOptionValue() != null ? option.getOptionValue().booleanValue() : false);
        }
        catch (UserManagerException ignore) {}

        ccsguser.setPasswordExpirationEnabled(enabled);

        return ccsguser;
    }

    /**
     * Builds the transfer object from a UserData object, where the two password flags are nullable
     * Booleans. Null maps to false: Boolean.TRUE gives true, while both null and Boolean.FALSE
     * give false.
     */
    public static CCSGUser getCCSGUser(UserData user) {
        CCSGUser ccsguser = new CCSGUser();

        ccsguser.setName(user.getName());
        ccsguser.setPassword(null);
        ccsguser.setRemoteAuthentication(user.isRemote());
        ccsguser.setPhoneNumber(user.getPhoneNumber());
        ccsguser.setPasswordExpirationPeriod(user.getPasswordExpirationPeriod());
        ccsguser.setLoginEnabled(user.getEnabled());
        ccsguser.setFullName(user.getFullName());
        ccsguser.setEmailAddress(user.getEmailAddress());
        ccsguser.setPasswordExpirationEnabled(user.isChangeUserPasswordPeriodically() == null ? false : user.isChangeUserPasswordPeriodically().booleanValue());
        ccsguser.setForcePasswordChange(user.isForceChangePassword() == null ? false : user.isForceChangePassword().booleanValue());

        // Copies the group list into a new String array; an empty list yields a zero-length array
        // rather than null.
        ccsguser.setGroups((String[]) user.getUserGroupList().toArray(new String[0]));

        return ccsguser;
    }

    /**
     * Turns a transfer object back into a new User keyed by its name. passwordExpirationEnabled,
     * forcePasswordChange and groups are not written to the User, so changes to them here do not
     * reach it.
     */
    public static User getUser (CCSGUser ccsguser) {
    	User user = new User ( new UserPK (ccsguser.getName()) );

    	// For a remote user the password is set to null, so any password the client sent for that
    	// user is dropped.
    	if (ccsguser.isRemoteAuthentication()) {
    		user.setPassword(null);
    	}
    	else {
    		user.setPassword(ccsguser.getPassword());
    	}

    	user.setPhoneNumber(ccsguser.getPhoneNumber());
    	user.setPasswordExpirationPeriod( ccsguser.getPasswordExpirationPeriod() );
    	user.setEnabled( ccsguser.isLoginEnabled() );
    	user.setFullName( ccsguser.getFullName() );
    	user.setEmailAddress( ccsguser.getEmailAddress() );

    	return user;
    }

    /**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
        return password;
    }

    public void setPassword(String pass) {
        password = pass;
    }

    public boolean isRemoteAuthentication() {
        return remoteAuthentication;
    }

    public void setRemoteAuthentication(boolean remote) {
        remoteAuthentication = remote;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    public boolean isForcePasswordChange() {
        return forcePasswordChange;
    }

    public void setForcePasswordChange(boolean f) {
        forcePasswordChange = f;
    }

    public boolean isPasswordExpirationEnabled() {
        return passwordExpirationEnabled;
    }

    public void setPasswordExpirationEnabled(boolean enabled) {
        passwordExpirationEnabled = enabled;
    }

    public Integer getPasswordExpirationPeriod() {
        return passwordExpirationPeriod;
    }

    public void setPasswordExpirationPeriod(Integer period) {
        passwordExpirationPeriod = period;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public void setLoginEnabled(boolean en) {
        loginEnabled = en;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String full) {
        fullName = full;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String email) {
        emailAddress = email;
    }

    public String[] getGroups() {
        return groups;
    }

    public void setGroups(String[] _groups) {
        groups = _groups;
    }
}
