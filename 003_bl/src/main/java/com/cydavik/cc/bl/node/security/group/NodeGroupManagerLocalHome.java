/*
 * EJB local home through which in-process clients obtain NodeGroupManagerLocal instances via
 * create().
 */
package com.cydavik.cc.bl.node.security.group;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface NodeGroupManagerLocalHome extends EJBLocalHome {

	public NodeGroupManagerLocal create() throws CreateException;
}
