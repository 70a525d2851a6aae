package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionOpenedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

/**
 * Raises events only for connections whose login type is BOOKMARK. Connection-creation checks are
 * inherited from CCConnectionAdapter.
 */
public class BookmarkConnectionListener extends CCConnectionAdapter {

    /**
     * Default constructor.
     */
    public BookmarkConnectionListener() {
    }

    /**
     * Does nothing for bookmark connections.
     * 
     * @param CCConnection
     *            connection
     * @throws ConnectionManagerException
     */
    public void beforeConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
    }

    /**
    * @param CCConnection
    *            connection
    * @throws ConnectionManagerException
    */
    public void afterConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
        // raise logout event only if the session of this bookmark still exists
        if(CCLoginType.BOOKMARK.equals(connection.getLoginInfo().getLoginType()))
        {
            System.out.println("after conn close");
            // Any failure, including a lookup or event failure, is swallowed. Closing a connection
            // therefore never fails because of this listener.
            try
            {
                SessionManager SM = BeanHelper.getSessionManager();
                // A logout event is sent only if the session still exists. This keeps a logout
                // from being raised for a session that has already ended.
                CCSession session = SM.getSession(connection.getLoginID(),connection.getLoginInfo());
                
                if (session != null)
                {
                    EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                    eventProcessor.processEvent(new LogoutEvent(connection.getLoginID(), 
                            connection.getLoginInfo()));
                }
            }
            catch (Exception e)
            {
                //do not log any exception on a finalization step
            }
        }
    }

    /**
     * raises the connection opened event
     */
    public void afterConnectionCreate(CCConnection connection) throws ConnectionManagerException
    {
        // Any exception while raising the opened event is swallowed, so creating the connection is
        // never aborted by this listener.
        if(CCLoginType.BOOKMARK.equals(connection.getLoginInfo().getLoginType()))
        { 
            try
            {
                EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                eventProcessor.processEvent(new CCConnectionOpenedEvent(connection,
                                                                        connection.getConnectionID().toString(),
                                                                        getSessionType(connection)));
            }
            catch (Exception e)
            {
                //do not log any exception on a finalization step
            }
        }
    }
    
    /**
     * Maps the connection's port type to a session type code.
     * 
     * @param connection
     * @return 1 serial, 2 KVM, 3 outlet, 4 other
     */
    private int getSessionType(CCConnection connection)
    {
        // A null port is not an instance of any of the checked types, so it yields 4.
        Port port = connection.getPort();
        
        if (port instanceof SerialPort)
        {
            return 1;
        }
        else if (port instanceof KVMPort)
        {
            return 2;
        }
        else if (port instanceof OutletPort)
        {
            return 3;
        }
        else
        {
            return 4;
        }
    }
    
}
