package com.cydavik.cc.bl.event;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This interface is the home to EventProcessor that can be used to create an
 * local instance for the EventProcessor. It creates an instance of
 * EventProcessor EJB and returns a Local Interface reference for it.
 */
public interface EventProcessorLocalHome extends EJBLocalHome {

	/**
	 * Creates an Instance of an EventProcessorLocalBean and returns a Reference
	 * to it.
	 * 
	 * @return EventProcessorLocal, a local Interface Type.
	 */
	public EventProcessorLocal create() throws CreateException;

}
