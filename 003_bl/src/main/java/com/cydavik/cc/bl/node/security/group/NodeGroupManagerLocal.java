package com.cydavik.cc.bl.node.security.group;

import javax.ejb.EJBLocalObject;

/**
 * Local EJB view of the node group manager.
 */
public interface NodeGroupManagerLocal extends EJBLocalObject, NodeGroupManager {

}
