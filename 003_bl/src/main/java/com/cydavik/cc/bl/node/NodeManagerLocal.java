/*
 * Gives local EJB clients every NodeManager operation, adding no members of its own.
 */
package com.cydavik.cc.bl.node;

import javax.ejb.EJBLocalObject;

public interface NodeManagerLocal extends EJBLocalObject, NodeManager {

}
