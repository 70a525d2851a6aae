package com.cydavik.cc.bl.node.security;

import javax.ejb.EJBLocalObject;

/**
 * Local EJB interface of the node security manager.
 * see NodeSecurityManager for the javadoc interface of the methods
 */
public interface NodeSecurityManagerLocal extends EJBLocalObject, NodeSecurityManager {
}
