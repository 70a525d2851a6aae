/*
 * Local EJB component view, adding EJBLocalObject to the ApplicationManager operations.
 */
package com.cydavik.cc.bl.appliance.application;

import javax.ejb.EJBLocalObject;

public interface ApplicationManagerLocal extends EJBLocalObject, ApplicationManager {

}
