package com.cydavik.cc.bl.appliance.category.association;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local Home interface for managing category-element-appliance association.
 *
 */
public interface AssociationManagerLocalHome extends EJBLocalHome {

    /**
     * Creates the local session object that callers use for category and element management, and
     * throws CreateException if the container cannot create it.
     */
    AssociationManagerLocal create() throws CreateException;
    
}
