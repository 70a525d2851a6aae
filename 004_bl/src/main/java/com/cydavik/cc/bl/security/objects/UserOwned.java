package com.cydavik.cc.bl.security.objects;

/**
 * An object (usually a command) that belongs to a user; the server sets the owner to the user
 * of the session that runs it.
 */
public interface UserOwned {

    public String getOwnerUsername();

    /**
     * The owner is a username string, not a user key.
     */
    public void setOwnerUsername(String owner);
}
