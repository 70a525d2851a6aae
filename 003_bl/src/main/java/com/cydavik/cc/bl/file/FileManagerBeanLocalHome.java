/*
 * Local EJB home whose create method returns a FileManagerBeanLocal or throws CreateException.
 */
package com.cydavik.cc.bl.file;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface FileManagerBeanLocalHome extends EJBLocalHome {
	FileManagerBeanLocal create() throws CreateException;
}
