/*
 * EJB local home whose create method returns a NodeSecurityManagerLocal or throws CreateException.
 */
package com.cydavik.cc.bl.node.security;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface NodeSecurityManagerLocalHome  extends EJBLocalHome{
    
    public NodeSecurityManagerLocal create() throws CreateException;

}
