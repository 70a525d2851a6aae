package com.cydavik.cc.bl.event;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for providing a access method to the EventSenderEJB. This
 * would be used by clients requiring to create a new EJB Object.
 */
public interface EventSenderLocalHome extends EJBLocalHome {
    /**
     * Creates a EJBObject on the specific Home Interface.
     * 
     * @return EventSenderLocal
     * @throws CreateException
     */
    public EventSenderLocal create() throws CreateException;
}
