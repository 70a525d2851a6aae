package com.cydavik.cc.bl.ssch;

import javax.ejb.EJBLocalObject;

/**
 * 
 * @ejb.interface extends="javax.ejb.EJBLocalObject"
 *				  local-class="com.cydavik.cc.bl.ssch.SimpleSchedulerManagerLocal"
 */
public interface SimpleSchedulerManagerLocal extends EJBLocalObject, SimpleSchedulerManager{}
