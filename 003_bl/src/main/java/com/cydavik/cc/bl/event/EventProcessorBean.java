/*
 * Collects events during a container transaction and sends them over JMS only once that
 * transaction commits. processEvent gives events that are not system events the "*" recipient and
 * appends each one to the per-instance events list. The container then calls afterCompletion,
 * which sends every queued event to each of its destinations through the JMS sender and empties
 * the list whether the transaction committed or not. setSessionContext and ejbActivate obtain the
 * logger and sender that the other methods use, and ejbPassivate drops them. getAllEventTypes is
 * separate from this flow and reads event type rows through the QueryManager.
 */
package com.cydavik.cc.bl.event;

import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.CCSystemEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.event.EventTypeData;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.SessionSynchronization;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EventProcessorBean implements SessionBean, SessionSynchronization, EventProcessor
{
	private static final long serialVersionUID = 3760840177504892725L;

	private SessionContext mySessionCtx;
	private Logger logger;
	private JMSSender jmsSender;
	/**
	 * Shared between processEvent and afterCompletion; it is cleared in afterCompletion's finally
	 * block so events from a rolled-back transaction are not sent with a later one.
	 */
	private List events;
	
	public EventProcessorBean() {
		events = new LinkedList();
	}
	
    public void processEvent( CCEvent event ) 
    throws EventProcessorException 
    {
		if ( logger.isEnabledFor(Level.DEBUG) ) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_PROCESS_EVENT_BEGIN"));
		}	    	
 		
		//set the destinations
    	if( ! (event instanceof CCSystemEvent) ) {
    		// System events keep whatever recipients they already carry. A null event is not a
    		// CCSystemEvent, so it reaches this line and throws a NullPointerException.
    		event.setRecipients(new String[]{"*"});
    	}
		// Nothing is sent at this point; the event waits in the list until afterCompletion.
		events.add( event );
		
		if ( logger.isEnabledFor(Level.DEBUG) ) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_EVENT_PROCESSED_SUCCESSFULLY", new String[] { event.getId() }));
			logger.debug( "CCEvent type is: " + event.toString() );
		}
 	}
    
    /**
     * Sends to each destination straight away instead of queueing. The first sender failure
     * propagates and stops the remaining destinations.
     */
    private void processEventStateless( CCEvent event ) 
    throws Exception 
    {
		List destinations = event.getDestinations();
		Iterator dIt = destinations.iterator();
		while( dIt.hasNext() ) {
			//send Event to Destination
			jmsSender.sendMessageOnCluster( event, (String)dIt.next() );					
		}    	
    }
    
    /**
     * Send notification events to the JMS Queue
     * That is these events are sent on commit
     */
 	private void sendNotificationEvent( CCEvent event )
    {
		if ( logger.isEnabledFor(Level.DEBUG) ) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_SEND_NOTIFICATION_EVENT_BEGIN"));
		}    	
    	try {
    		// A null event is dropped quietly, and the finally block still writes the end debug
    		// line.
    		if( event == null )
    			return;
    		
    		events.add( event );
    	} finally {
    		if ( logger.isEnabledFor(Level.DEBUG) ) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_SEND_NOTIFICATION_EVENT_END"));
    		}
    	}
    }
    
	@SuppressWarnings("unchecked")
	private boolean isPublic( CCEvent event ) 
	throws CreateException, QueryException, EJBException
    {
		QueryManager queryManager = BeanHelper.getQueryManager();
        HashMap queryParams = new HashMap();
        queryParams.put("eventType", event.getClass().getName());
        // The query is keyed by the event's fully qualified class name. Only the first row's
        // "public" column counts; no rows or a null value both give false.
        QueryResult queryResult = queryManager.executeQuery("GET_PUBLIC_EVENT_MODIFIER", queryParams);
        if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
            QueryResultRow row = queryResult.getResultRows().iterator().next();
            Boolean isPublic = (Boolean) row.getColumnValue("public");
            if (isPublic != null && isPublic) {
            	return true;
            }
        }
        return false;
    }
    
    @SuppressWarnings("unchecked")
	private String[] getUsernamesForEvent( CCEvent event ) 
    throws CreateException, QueryException, UserManagerException, NamingException, EJBException {
        QueryManager queryManager = BeanHelper.getQueryManager();
        HashMap queryParams = new HashMap();
        queryParams.put("eventType", event.getClass().getName());

        // Users returned by the query come first. Duplicates among those rows are kept, because
        // the contains checks apply only to the two names added below.
        List result = new ArrayList();
        QueryResult queryResult = queryManager.executeQuery("GET_ALL_USERS_THAT_CAN_RECEIVE_EVENT", queryParams);
        if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
            for(java.util.Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
               QueryResultRow row = (QueryResultRow) i.next();
               result.add( (String) row.getColumnValue("username") );
            }
        }
        // we always want to include all events to the superuser
        final String superUserName = BeanHelper.getUserManager().getSuperUserName();
        // The superuser is appended only when the query did not already return that name.
        if ( ! result.contains( superUserName ) ) {
            result.add( superUserName );
        }
        
        // User which logs out also receives LogoutEvent independently whether or not he has permission
        // for logout action.
        if ( event instanceof LogoutEvent ) {
        	final String username = ((LogoutEvent) event).getUsername();
        	// The logging-out user is added even without a query row, so that user also receives
        	// their own LogoutEvent.
        	if ( ! result.contains( username ) ) {
        		result.add( username );
        	}
        }
        
        // The empty array argument only sets the element type; toArray allocates an array of the
        // list's size.
        return (String[]) result.toArray( new String[]{} );
    }    
    
    

    public List getAllEventTypes()
    throws EventProcessorException
    {
    	try{
	    	QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			List result = new ArrayList();
			// No parameters are used. Null or empty result rows give an empty list rather than
			// null.
			QueryResult queryResult = query.executeQuery("GET_ALL_EVENT_TYPES", queryParams);
	        if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
	           for(java.util.Iterator iter = queryResult.getResultRows().iterator();iter.hasNext();){
	              QueryResultRow row = (QueryResultRow) iter.next();
	              EventTypeData eventTypeData = new EventTypeData();
	              eventTypeData.setEventName((String)row.getColumnValue("eventName"));
	              eventTypeData.setEventTypeID((Integer)row.getColumnValue("eventTypeID"));
	              result.add(eventTypeData);
	           }
	        }
		return result;
    	}
    	catch(QueryException ex){
    		// Only QueryException is wrapped; runtime failures, such as a column of an unexpected
    		// type failing its cast, pass through unchanged.
    		throw new EventProcessorException(ex);
    	}
    }
    public SessionContext getSessionContext()
    {
        return mySessionCtx;
    }

    public void setSessionContext(SessionContext ctx)
    {
        mySessionCtx = ctx;
        // Uses the class name here but the Class object in ejbActivate; either way, the logger
        // must be set before processEvent runs.
        logger = LoggerFactory.getLogger(getClass().getName());
        try {
			// A JNDI lookup failure here makes bean setup fail with an EJBException.
			jmsSender = BeanHelper.getJMSSender();
		} catch (NamingException e) {
			throw new EJBException( e );
		}
    }

    public void ejbCreate()
    throws CreateException
    {
    }

	public void ejbActivate() {
        logger = LoggerFactory.getLogger(getClass());
        try {
			jmsSender = BeanHelper.getJMSSender();
		} catch (NamingException e) {
			throw new EJBException( e );
		}
	}

	/**
	 * Both fields are restored by ejbActivate. The queued events list is left as it is.
	 */
	public void ejbPassivate() {
        logger = null;
        jmsSender = null;
	}

	public void ejbRemove() {
        logger = null;
	}

	public void afterBegin() throws EJBException, RemoteException {
	}

	public void afterCompletion(boolean committed) throws EJBException,
			RemoteException {
		try {
	    	// On rollback nothing is sent, and the finally block still discards the queued events.
	    	if( ! committed )
	    		return;

	    	//if committed send the notification events in the list
	    	Iterator it = events.iterator();
	    	while( it.hasNext() ) {
	    		CCEvent event = (CCEvent)it.next();
	    		List destinations = event.getDestinations();
	    		Iterator dIt = destinations.iterator();
	    		while( dIt.hasNext() ) {
	    			//send Event to Destination
	    			jmsSender.sendMessageOnCluster( event, (String)dIt.next() );					
	    		}    		
	    	}
		} catch (Exception e) {
			if ( logger.isEnabledFor(Level.WARN) )
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventSenderBean.LOG_SEND_EVENT_JMS_EXCEPTION"), e);
		} finally {
			if ( events != null ) 
				events.clear();
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.event.EventProcessor#sendEventImmediately(com.cydavik.cc.bl.event.objects.CCEvent)
	 */
	public void sendEventImmediately(CCEvent event) throws EventProcessorException {
		// Goes through the same queue as processEvent, so the event is still sent only after
		// commit.
		this.processEvent( event );
	}

	public void beforeCompletion() throws EJBException, RemoteException {
		
	}
}
