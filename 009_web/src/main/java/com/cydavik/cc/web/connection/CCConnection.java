/*
 * Carries serialized objects in both directions between this server and one remote client over a
 * raw input/output stream pair, tagged with a connection id and tied to a connection manager and
 * an optional session. read and write build their object streams on first use and lock on the raw
 * stream, so concurrent readers, or concurrent writers, take turns. While either call runs, the
 * session's username and remote address sit in the log4j MDC. logout flags the connection so later
 * reads return null and writes are dropped, then deregisters the active user, invalidates the
 * session and removes the connection from the manager; close additionally makes write throw.
 */
package com.cydavik.cc.web.connection;

import com.cydavik.cc.bl.command.objects.impl.common.ErrorCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.multiplexing.io.ByteObjectProtocol;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.web.util.CommandCenterWebMessages;
import com.cydavik.cc.web.util.io.CCInputStream;
import com.cydavik.cc.web.util.io.CCOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class CCConnection {
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getName());

    protected CCConnectionID id;
    protected CCConnectionManager manager;
    /**
     * Set only by logout; read and write check it, before and after a blocking read, to stop
     * passing objects through.
     */
    protected boolean logout;
    /**
     * Set only by close; once true, write throws instead of silently dropping the object.
     */
    private boolean closed;
    protected String remoteHost;
    protected String remoteAddr;
    protected CCSession session;
    /**
     * Constructing an ObjectInputStream reads the peer's stream header and blocks until it
     * arrives, so it is deferred to the first read rather than built in the constructor, then
     * reused so the header is consumed only once.
     */
    private ObjectInputStream  objectInput;
    private ObjectOutputStream objectOutput;
    private InputStream  in;
    private OutputStream out;

    /**
     * Leaves both raw streams null, so read or write on such an instance fails with a
     * NullPointerException at its synchronized block.
     */
    protected CCConnection() {}

    /**
     * Only stores the raw streams; no bytes are read or written here.
     */
    CCConnection(final CCConnectionID id, final InputStream in, final OutputStream out, final String remoteHost, final String remoteAddr, final CCConnectionManager manager) throws IOException {
        this.id = id;
        this.remoteHost = remoteHost;
        this.remoteAddr = remoteAddr;
        this.in = in;
        this.out = out;
        this.manager = manager;

    }

    /**
     * Returns the next object, or null once logged out; IOExceptions propagate, while any other
     * failure, such as an unknown class, comes back as an ErrorCommand wrapping the exception.
     */
    public Object read() throws IOException {

    	if (this.session != null) {
    		String username = (this.session != null && this.session.getSecurityContext() != null && this.session.getSecurityContext().getLoginID() != null ? this.session.getSecurityContext().getLoginID().getUsername() : null);
    		String remoteAddress = (this.session != null && this.session.getRequestContext() != null ? this.session.getRequestContext().getRemoteAddr() : null);

    		if (username != null) {
        		MDC.put("MDC_KEY_USERNAME", username);
    		} else {
        		MDC.remove("MDC_KEY_USERNAME");
    		}

    		if (remoteAddress != null) {
        		MDC.put("MDC_KEY_IP_ADDRESS", remoteAddress);
    		} else {
        		MDC.remove("MDC_KEY_IP_ADDRESS");
    		}
		}

    	if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_READ_BEGIN"));
        // Locking the raw stream keeps two readers from splitting one object's bytes between them
        // and from both creating objectInput.
        synchronized (this.in) {

        	try {

        		// Checked before blocking so a logged-out connection returns at once.
        		if (this.logout) {

        			return null;
        		}

        		Object result = null;
        		if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_READ_OBJECT_BEGIN"));
        		try {

            		if (this.objectInput == null) {
            			ObjectInputStream objectStream = new ObjectInputStream(this.in);
            			// The filter is installed before the first object is decoded, so it
            			// governs every object read on this connection.
            			objectStream.setObjectInputFilter(ByteObjectProtocol.CLASS_FILTER);
            			this.objectInput = new CCInputStream(objectStream);
            		}


            		// readUnshared keeps the returned object from becoming a back-reference target
            		// for later objects in the stream.
            		result = this.objectInput.readUnshared();

            		// logout may have been called by another thread while this one was blocked in
            		// readUnshared; the object is then discarded.
            		if (this.logout) {

            			return null;
            		}

            		return result;

        		}
        		finally {
            		// Also runs on the early returns and when readUnshared throws; result is then
            		// still null and "null" is logged.
            		if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_READ_OBJECT_OF_TYPE", new String[] { result == null ? "null" : result.getClass().getName() }));
        		}

        	}
        	catch (Exception exc) {

        		// IOExceptions are rethrown so the caller can treat the stream as broken; the
        		// ErrorCommand path is only for decode-level failures.
        		if (exc instanceof IOException) throw (IOException) exc;

        		if (this.logger.isEnabledFor(Level.WARN)) this.logger.warn(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_READ_EXCEPTION"), exc);

        		return new ErrorCommand(exc);

        	}
        	finally {
        		// Runs on every exit, including when the session was null and nothing was put.
        		MDC.remove("MDC_KEY_USERNAME");
        		MDC.remove("MDC_KEY_IP_ADDRESS");

        		if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_READ_END"));
        	}
        }

    }

    public void write(Object obj) throws IOException {

        // Checked before the lock, so a closed connection throws without touching the MDC or the
        // stream.
        if (this.closed) throw new IOException("Connection closed");

    	if (this.session != null) {
    		String username = (this.session != null && this.session.getSecurityContext() != null && this.session.getSecurityContext().getLoginID() != null ? this.session.getSecurityContext().getLoginID().getUsername() : null);
    		String remoteAddress = (this.session != null && this.session.getRequestContext() != null ? this.session.getRequestContext().getRemoteAddr() : null);

    		if (username != null) {
        		MDC.put("MDC_KEY_USERNAME", username);
    		} else {
        		MDC.remove("MDC_KEY_USERNAME");
    		}

    		if (remoteAddress != null) {
        		MDC.put("MDC_KEY_IP_ADDRESS", remoteAddress);
    		} else {
        		MDC.remove("MDC_KEY_IP_ADDRESS");
    		}
		}

    	if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_WRITE_BEGIN"));
        synchronized (this.out) {

    		if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_WRITE_OBJECT_OF_TYPE", new String[] { obj == null ? "null" : obj.getClass().getName() }));
    		// Calls toString on every written object, but only when debug logging is on.
    		if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_WRITE_OBJECT_VALUE_IS", new String[] { obj == null ? "null" : obj.toString() }));

    		// Between logout and close, writes are dropped with only a debug message rather than
    		// an exception.
    		if (!this.logout) {

        		if (this.objectOutput == null) this.objectOutput = new CCOutputStream(new ObjectOutputStream(this.out));
        		this.objectOutput.writeUnshared(obj);
        		// Flushed per object so the peer receives it immediately instead of waiting on a
        		// buffer.
        		this.objectOutput.flush();
    		}
    		else {

        		if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_WRITE_SOMEBODY_WANT_TO_WRITE_IN_CLOSED_CONNECTION"));
    		}

        }
        MDC.remove("MDC_KEY_USERNAME");
        MDC.remove("MDC_KEY_IP_ADDRESS");
        if (this.logger.isEnabledFor(Level.DEBUG)) this.logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.connection.CCConnection.LOG_WRITE_END"));

    }

    public CCConnectionManager getManager() { return this.manager; }

    public CCConnectionID getId() { return this.id; }

    /**
     * Idempotent; shares the instance monitor with logout and isClosed, so the flag check and the
     * logout run as one step.
     */
    public synchronized void close() {

        if (this.closed) return;

        this.closed = true;
        logout();

        if (this.in != null) {
        }

    }

    public synchronized boolean isClosed() { return this.closed; }

    /**
     * When the instance is garbage collected, close runs, which can log out the user and
     * deregister the connection.
     */
    @Override
    protected void finalize() throws Throwable {

        close();
        this.manager = null;
        super.finalize();

    }

    public CCSession getSession() { return this.session; }

    /**
     * The session set here supplies the MDC values and is what logout invalidates.
     */
    public void setSession(CCSession session) { this.session = session; }

    /**
     * The login id is taken from the session's security context before invalidate, and
     * deregistration failures are swallowed so invalidation and manager removal still happen.
     */
    public synchronized void logout() {
        this.logout = true;
        if (this.session != null) {

            CCLoginID loginID = (this.session != null && this.session.getSecurityContext() != null ? this.session.getSecurityContext().getLoginID() : null);
            CCLoginInfo loginInfo = (this.session != null && this.session.getSecurityContext() != null ? this.session.getSecurityContext().getLoginInfo() : null);
            if (loginID != null) {
            	// Deregister the active user
                try {
                	CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
                	singleton.deregisterActiveUser(loginID, loginInfo);
                }
                catch (Exception exc) {
                	// Suppress exceptions.
                }
            }
            this.session.invalidate();
        }
        // The field is read once into a local so the null check and the call see the same value
        // even if finalize clears the field.
        CCConnectionManager manager = this.manager;

        if (manager != null) {
            manager.deregisterConnection(this.id);
        }

   }

    public String getRemoteHost() {
        return remoteHost;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }
}
