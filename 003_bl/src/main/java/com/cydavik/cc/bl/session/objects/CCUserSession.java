/*
 * Holds one session's state: its ID, locale, request, security and command contexts, and a table
 * of named attributes. Attribute values that implement CCUserSessionBindingListener are told when
 * they are bound and unbound, including on replacement and on invalidation. The context setters
 * are package-private, so the repository sets them after checking that the session exists, and
 * invalidate unregisters the session from the repository that created it.
 */
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CCUserSession implements CCSession
{
	private CCSessionID id;
	private Locale locale = Locale.US;
	/**
	 * Transient, so a deserialized session has a null repository, and invalidate then skips
	 * unregistering it.
	 */
	private transient CCSessionRepository repository;
	private CCRequestContext requestContext;
	private CCSecurityContext securityContext;
	private CCCommandContext commandContext;
	private Hashtable attributes = new Hashtable();
	private boolean invalidated = false;
	
	private static final long serialVersionUID = -6144826513799579963L;
	
	public CCUserSession(CCSessionID id,CCSessionRepository repository)
	{
		this.id = id;
		this.repository = repository;
	}
	
	public synchronized void invalidate()
	{
		// Repeat calls, including the one from finalize, stop here, so listeners are not unbound
		// twice and the repository is not asked again.
		if (invalidated) return;
		Set set = attributes.entrySet();
		for(Iterator i = set.iterator();i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			// Listeners are notified before the table is cleared, so during the callback
			// getAttribute still returns their values.
			if(entry.getValue() instanceof CCUserSessionBindingListener)
			{
				((CCUserSessionBindingListener)entry.getValue()).valueUnbound(new CCUserSessionBindingEvent((String)entry.getKey(),this));
			}
		}
		this.attributes.clear();
		// A failure from removeSession is ignored, so the session is still marked invalidated.
		try
		{
			if (this.repository != null)
			{
				this.repository.removeSession(this.id);
			}
		}
		catch(SessionManagerException smex)
		{
			
		}
		invalidated = true;
	}
	
	/**
	 * Null names and values are rejected; when a name is reused the old value is unbound before
	 * the new one is bound, so setting the same listener object again sends it valueUnbound and
	 * then valueBound. Returns the old value or null.
	 */
	public synchronized Object setAttribute(String name, Object value)
	{
		if(name == null)
		{
			throw new IllegalArgumentException("Session attribute name cann't be null");
		}
		if(value == null)
		{
			throw new IllegalArgumentException("Session attribute value cann't be null");
		}	
		Object result = this.attributes.put(name,value);
		if((result != null) && (result instanceof CCUserSessionBindingListener))
		{
			((CCUserSessionBindingListener)result).valueUnbound(new CCUserSessionBindingEvent(name,this));
		}
		if(value instanceof CCUserSessionBindingListener)
		{
			((CCUserSessionBindingListener)value).valueBound(new CCUserSessionBindingEvent(name,this));
		}
		return result;
	}
	
	public synchronized Object getAttribute(String name)
	{
		return this.attributes.get(name);
	}
	
	/**
	 * Returns the removed value, or null if the name was absent, in which case no listener is
	 * notified.
	 */
	public synchronized Object removeAttribute(String name)
	{
		Object result = null;
		result = this.attributes.remove(name);
		if((result != null) && (result instanceof CCUserSessionBindingListener))
		{
			((CCUserSessionBindingListener)result).valueUnbound(new CCUserSessionBindingEvent(name,this));
		}
		return result;
	}
	
	protected void finalize() throws Throwable
	{
		this.invalidate();
		super.finalize();
	}

	public CCSessionID getSessionID()
	{
		return this.id;
	}

	public CCRequestContext getRequestContext()
	{
		return this.requestContext;
	}
	
	void setRequestContext(CCRequestContext requestContext)
	{
		this.requestContext = requestContext;
	}
	
	public CCSecurityContext getSecurityContext()
	{
		return this.securityContext;
	}
	
	void setSecurityContext(CCSecurityContext securityContext)
	{
		this.securityContext = securityContext;
	}
	
	public CCCommandContext getCommandContext()
	{
		return this.commandContext;
	}
	
	void setCommandContext(CCCommandContext commandContext)
	{
		this.commandContext = commandContext;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		// A null locale resets to US, the same default a new session starts with.
		if (locale == null) {
			this.locale = Locale.US;
		} else {
			this.locale = locale;
		}
	}
	
	/**
	 * URL rewriting is delegated to the session ID.
	 */
	public String encodeURL(String url) throws SessionManagerException
	{
		return this.id.encodeURL(url);
	}	
	
	
}
