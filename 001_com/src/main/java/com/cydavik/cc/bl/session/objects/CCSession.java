package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;

import java.io.Serializable;
import java.util.Locale;

/**
 * A session object that is serializable, so every attribute stored through setAttribute should
 * also be serializable if the session is to be written out.
 */
public interface CCSession extends Serializable {

    /**
     * This is the parameter name to be used in the HTTP request object to pass the session ID information
     */ 
    public static final String CC_SESSION_ID_REQUEST_PARAMETER_NAME = "ccsessionid";
    /**
     * Attribute key with package visibility only, unlike the public keys around it.
     */
    static final String ATTRIBUTE_SENT_LOG_OUT_EVENT = "sentLogoutEvent";
    /**
     * Attribute key under which a remote address is kept in the session attribute storage.
     */
    public static final String ATTRIBUTE_REMOTE_ADDR = "tempRemoteAddr";

    /**
     * Ends this session; callers should not use its contexts or attributes afterwards.
     */
    void invalidate();
    
    /**
     * Return the unique Session ID
     * 
     * @return
     */
    CCSessionID getSessionID ();
    
    /**
     * Returns the locale for this session
     */
    public Locale getLocale();
    /**
     * Sets the locale for this session
     */
    public void setLocale(Locale locale);
    
    /**
     * Returns the request context for this session
     * 
     * @return
     */
    public CCRequestContext getRequestContext();
    
    /** 
     * Returns the security context for this session
     * 
     * @return
     */
    public CCSecurityContext getSecurityContext();
    
    /**
     * Returns the command context for this session
     * 
     * @return
     */
    public CCCommandContext getCommandContext();
    
    /**
     * Stores an object in this session under key
     * @param key The key into the session storage
     * @param object The object to be stored
     * @return The object that was stored
     */
    public Object setAttribute(String key, Object object);

    /**
     * Retrieves an object in this session under key
     * @param key The key into the session storage
     */
    public Object getAttribute(String key);
    
    /**
     * Removes and retrieves an object in this session under key
     * @param key The key into the session storage
     */
    public Object removeAttribute(String key);
    /**
     * When providing a link, servlets may offer to store a session ID (cookie)
     * in the URL to facilitate user tracking without relying on a cookie.  If
     * this cc session was based on an HTTP session, then the HTTPsession can
     * return the encoded URL
     * @param url The url to be encoded.
     * @return The encoded URL
     * @throws SessionManagerException
     */
    public String encodeURL(String url) throws SessionManagerException;
}
