package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

/**
 * This command is used to retrieve the command permissions of a user.
 */
public class GetUserCommandPermissionsCommand extends AbstractCommand implements UserOwned {
    /** The primary key of the user whose permissions we want to retrieve. */
    protected UserPK userPK;

    /**
     * No-arg constructor leaves userPK null; getOwnerUsername then throws until a key or owner is
     * set.
     */
    public GetUserCommandPermissionsCommand() {
        
    }
    
    /**
     * Creates a new instance of the class and initialize its {@link #userPK} field with a value.
     *
     * @param userPK The primary key of the user to use.
     */
    public GetUserCommandPermissionsCommand(UserPK userPK) {
        this.userPK = userPK;
    }

    /**
     * Returns the value of the {@link #userPK} field.
     *
     * @return The value of the {@link #userPK} field.
     */
    public UserPK getUserPK() {
        return this.userPK;
    }
    
    private static final long serialVersionUID = 5026879714218824939L;

    @Override
    public void setOwnerUsername(String owner) {
        // Setting the owner replaces the whole key with one built from the username, so the target
        // user is always the owner.
        this.userPK = new UserPK(owner);
    }

    @Override
    public String getOwnerUsername() {
        // Owner is the uid of the target key; needs userPK to be non-null.
        return this.userPK.getUid();
    }
}
