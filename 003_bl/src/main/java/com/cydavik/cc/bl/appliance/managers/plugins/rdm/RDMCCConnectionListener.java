/*
 * Closes the RDM session that belonged to a connection once that connection has closed.
 * afterConnectionClose reads the session ID from the connection attributes and, for RDM appliances
 * only, schedules a CloseRDMSessionTask on one shared daemon timer, then hands off to the
 * superclass. The task later closes the session through an RDMAction. If the login is rejected, it
 * retries once with the action built in its other mode. After a successful close it raises a
 * SessionClosedEvent, and any failure is logged rather than thrown.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.rdm;

import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionAdapter;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/*
 * Connection listener used to close the associated RDM session 
 * upon port disconnect event.
 */
public class RDMCCConnectionListener extends CCConnectionAdapter {
	
	/**
	 * Two seconds pass between the connection closing and the attempt to close the session.
	 */
	private static final int CLOSE_SESSION_DELAY= 2000;	// delay (in ms) after connection close
	
	/**
	 * Shared by every listener instance; a java.util.Timer runs its tasks one after another on a
	 * single background thread, and passing true makes that thread a daemon so it does not keep
	 * the JVM alive.
	 */
	private static final Timer closeSessionTimer= new Timer(true);
	
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * Does nothing beyond the RDM type check; any exception, including one from getAppliance, is
	 * swallowed so this hook never throws.
	 */
	@Override
	public void beforeConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
			
		try{
			// make sure that connection is to an RDM device		
			Appliance appliance= connection.getAppliance();
			if(appliance==null || !(appliance instanceof RDMAppliance))
				return;
			
			// nothing to do, since the session is closed in afterConnectionClose()
			
		} catch(Exception e){				
			// don't report exceptions on such connection events
		}
	}
	
	@Override
	public void afterConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
		Appliance appliance= connection.getAppliance();
		// Connections with no appliance or a non-RDM appliance skip the session close but still
		// reach the superclass handler.
		if(appliance==null || !(appliance instanceof RDMAppliance)){
			super.afterConnectionClose(connection, connectionAttributes);
			return;
		}
		
		final RDMAppliance rdmAppliance= (RDMAppliance)appliance;
		
		// With no attributes or no SessionID entry, nothing is scheduled and no SessionClosedEvent
		// is raised.
		if(connectionAttributes != null){
			
			String sessionID= (String)connectionAttributes.get("SessionID");
			
			if(sessionID != null){
				// execute asynchronous operation
				TimerTask closeSessionTask= new CloseRDMSessionTask(sessionID, rdmAppliance, connection);
				// The close runs later on the timer thread, so this method returns without waiting
				// for the device.
				closeSessionTimer.schedule(closeSessionTask, CLOSE_SESSION_DELAY);
			}
		}
		
		// Called on every RDM path, whether or not a task was scheduled.
		super.afterConnectionClose(connection, connectionAttributes);
	}
	
	/**
	 * Closes an RDM session asynchronously.
	 */
	private class CloseRDMSessionTask extends TimerTask {

		private String sessionID;
		private RDMAppliance appliance;
		private CCConnection connection;
				
		/**
		 * The appliance is cast to RDMAppliance here; the only caller shown passes an RDMAppliance
		 * already.
		 */
		public CloseRDMSessionTask(String sessionID, Appliance appliance, CCConnection connection) {
			this.sessionID= sessionID;
			this.appliance= (RDMAppliance)appliance;
			this.connection= connection;
		}
		
		public void run() {
			try {
				if(sessionID != null){
					RDMAction action = new RDMAction(appliance, true);
					try {
						// The event below is raised only if closeSession returns normally.
						action.closeSession(sessionID);
                        // notify user
                        ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo();
                        sessionInfo.setSessionId(sessionID);
                        Port port = connection.getPort();
                        sessionInfo.setPortName(port == null ? null : port.getPortName());
                        CCLoginID loginId = connection.getLoginID();
                        sessionInfo.setRemoteUserName(loginId == null ? null : loginId.getUsername());
                        // Both user name fields get the login's user name, or null when there is
                        // no login ID.
                        sessionInfo.setUserName(sessionInfo.getRemoteUserName());
                        sessionInfo.setResource(port == null ? null : port.getCydavikPortId());

                        EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                        // The event is keyed by the appliance primary key, cast to AppliancePK.
                        eventProcessor.processEvent(new SessionClosedEvent((AppliancePK)appliance.getPrimaryKey(), sessionInfo));
					} 
					finally{
						// destroy runs even when the close or the event processing throws, before
						// the catch below sees the exception.
						if(action != null)
							action.destroy();	
					}
				}
			} catch (Exception e) {
			    // Only an IncorrectLoginInformationException leads to a second attempt, with the
			    // action built with false instead of true; the steps then repeat those of the
			    // first attempt.
			    if (e instanceof IncorrectLoginInformationException) {
			        try
			        {
			            // Retry the close with the alternate login
                        RDMAction action = new RDMAction(appliance, false);
                        try {
                            action.closeSession(sessionID);
                            // notify user
                            ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo();
                            sessionInfo.setSessionId(sessionID);
                            Port port = connection.getPort();
                            sessionInfo.setPortName(port == null ? null : port.getPortName());
                            CCLoginID loginId = connection.getLoginID();
                            sessionInfo.setRemoteUserName(loginId == null ? null : loginId.getUsername());
                            sessionInfo.setUserName(sessionInfo.getRemoteUserName());
                            sessionInfo.setResource(port == null ? null : port.getCydavikPortId());

                            EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                            eventProcessor.processEvent(new SessionClosedEvent((AppliancePK)appliance.getPrimaryKey(), sessionInfo));
                        }
                        finally{
                            if(action != null)
                                action.destroy();
                        }
			        }
			        catch (Exception ex) {
                        // just log any exception from the retry
                        logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMCCConnectionListener.CANNOT_CLOSE_SESSION", 
                                                                         new String[]{sessionID}), ex);
			        }
			    } else {
			        // Exceptions are logged, not rethrown, because an exception escaping run would
			        // end the Timer thread and cancel every later close task.
			        logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMCCConnectionListener.CANNOT_CLOSE_SESSION", 
			                                                         new String[]{sessionID}), e);
			    }
			}
		}
	}
}
