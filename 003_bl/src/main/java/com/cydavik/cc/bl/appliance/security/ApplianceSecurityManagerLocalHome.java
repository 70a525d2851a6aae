package com.cydavik.cc.bl.appliance.security;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home used to obtain the local ApplianceSecurityManager; create may throw CreateException, which
 * callers must handle separately from ApplianceSecurityException.
 */
public interface ApplianceSecurityManagerLocalHome extends EJBLocalHome {

    /**
     * Create a new Local Object of type ApplianceSecurityManager
     * @return ApplianceSecurityManagerLocal
     */
    public abstract ApplianceSecurityManagerLocal create() throws CreateException;
}
