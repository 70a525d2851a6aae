/*
 * Stores the owner username for UserOwned implementations in a protected field that subclasses can
 * also change directly; the no-argument constructor leaves it null.
 */
package com.cydavik.cc.bl.security.objects;

/**
 * This class represent a standard implementation of UserOwned Interface.
 */
public abstract class AbstractUserOwned implements UserOwned {
    protected String ownerUsername;

    protected AbstractUserOwned() {
        super();
    }

    protected AbstractUserOwned(String owner) {
        this.ownerUsername = owner;
    }

    public String getOwnerUsername() {
        return ownerUsername;
    }

    public void setOwnerUsername(String owner) {
        this.ownerUsername = owner;
    }
}
