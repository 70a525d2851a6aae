/*
 * Local home interface whose create() returns a JMSSenderLocal reference.
 */
package com.cydavik.cc.bl.event;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface JMSSenderLocalHome extends EJBLocalHome {
    public JMSSenderLocal create()
            throws CreateException;
}
