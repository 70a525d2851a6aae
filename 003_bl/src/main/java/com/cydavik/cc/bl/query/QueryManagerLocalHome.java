/*
 * Local EJB home interface that creates QueryManagerLocal bean references.
 */
package com.cydavik.cc.bl.query;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface QueryManagerLocalHome extends EJBLocalHome {

    /**
     * Throws CreateException if the container cannot create the bean.
     */
    QueryManagerLocal create() throws CreateException;

}
