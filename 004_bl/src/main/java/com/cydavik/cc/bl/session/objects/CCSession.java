package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;

import java.io.Serializable;
import java.util.Locale;

public interface CCSession extends Serializable {
	/**
	 * The name of the HTTP request parameter (i.e. GET or POST) that holds the session id when session ids are used on URLs. 
	 */
	public static final String CC_SESSION_ID_REQUEST_PARAMETER_NAME = "ccsessionid";
	
    /**
     * The CC session implementation must ensure the following behavior:
     * - DO NOT throw exceptions (not recoverable exceptions are possible and they mean that the code is broken all over the place !) 
     * - SHOULD wipe all sensitive session state data
     * - MUST disassociate the session object with the owning session manager (this instance of the session should not
     * be able to call the session manager to obtain access to other sessions or it should not be able to save states or anything in the 
     * session manager
     */
	public void invalidate();

	/**
	 * @return The session ID. Should never be null
	 */
	public CCSessionID getSessionID();
	
	/**
	 * @return The locale associated with the current session. May be null (if it cannot be determined). In this case
	 * the default locale should be used.
	 */
	public Locale getLocale();
	
	/**
	 * Set (or change) the locale for the current session. Setting the locale to null is legal, but the user of the session should not
	 * change the locale after it was set (and just set it if its null) unless user action wants to change it (for example, a 
	 * change locale action should be supported and the user should be able to explicitly set the locale for a certain session).
	 * 
	 */
    public void setLocale(Locale locale);
    
	/**
	 * @return The request context holds information sources by the session source
	 */
	public CCRequestContext getRequestContext();
	
	/**
	 * @return The security context associated with the current session. May be null if the CCSession implementation does not have
	 * support for security.
	 */
	public CCSecurityContext getSecurityContext();
	
	/**
	 * @return The command context associated with the current session. The CCSession instance will automatically create a command
	 * context if the constructor of the object is called and register it. If the session does not have security capabilities, the command 
	 * context should be completed enough such that any command can be executed.   
	 */
	public CCCommandContext getCommandContext();
	
	/**
	 * Returns an Object, which implementations may use for the value previously bound to the name.
	 */
	public Object setAttribute(String name, Object value);
	
	public Object getAttribute(String name);
	
	public Object removeAttribute(String name);
	
    /**
     * Declared to throw; the user session id implementation never throws and returns its input on
     * failure.
     */
    public String encodeURL(String url) throws SessionManagerException;
}
