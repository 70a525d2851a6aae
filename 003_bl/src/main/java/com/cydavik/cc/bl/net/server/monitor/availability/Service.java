package com.cydavik.cc.bl.net.server.monitor.availability;

import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ServiceException;

/**
 * Lifecycle contract for monitors; ApplianceAvailabilityManager logs any ServiceException and
 * continues with the other monitors.
 */
public interface Service {
	/**
	 * Should starts the monitor thread
	 * @throws ServiceException
	 */
	public void start() throws ServiceException;
	
	/**
	 * Should pause the monitor thread
	 * but not dispose initialization data like
	 * monitored appliances
	 * @throws ServiceException
	 */
	public void stop() throws ServiceException;
	
	/**
	 * Should reinit the init data and restart the monitor thread.
	 * @throws ServiceException
	 */
	public void reload() throws ServiceException;
		
}
