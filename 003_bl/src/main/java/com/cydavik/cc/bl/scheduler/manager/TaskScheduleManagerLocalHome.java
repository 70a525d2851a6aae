/*
 * Local EJB home interface that the container uses to create TaskScheduleManagerLocal instances.
 */
package com.cydavik.cc.bl.scheduler.manager;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TaskScheduleManagerLocalHome extends EJBLocalHome {

    /**
     * Creation failures are reported to the caller as CreateException.
     */
    public TaskScheduleManagerLocal create() throws CreateException;
    
}
