/*
 * Local home interface whose create method returns FTPManagerLocal bean references.
 */
package com.cydavik.cc.bl.ftp;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface FTPManagerLocalHome extends EJBLocalHome {
    public FTPManagerLocal create()
    throws CreateException;

}
