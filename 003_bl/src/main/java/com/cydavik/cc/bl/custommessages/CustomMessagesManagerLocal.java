/*
 * Local EJB view that exposes the CustomMessagesManager operations to callers in the same
 * container.
 */
package com.cydavik.cc.bl.custommessages;

import javax.ejb.EJBLocalObject;

public interface CustomMessagesManagerLocal extends EJBLocalObject, CustomMessagesManager {
	
}
