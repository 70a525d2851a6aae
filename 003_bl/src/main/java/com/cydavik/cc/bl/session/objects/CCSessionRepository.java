/*
 * Keeps every live user session in a synchronized Hashtable keyed by session ID. createSession
 * draws random bytes, hashes them, hex-encodes the digest into the ID string and stores a
 * CCUserSession that holds a back reference to this repository. The associate and remove methods
 * look a session up by ID and set its request, security or command context. The login-based
 * lookups scan every session's security context. Expiry goes through each session's invalidate,
 * which calls back into removeSession to drop the table entry.
 */
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSessionRepository implements SessionRepository
{	
	private Logger logger;
	
	/**
	 * Maps CCSessionID to CCUserSession; lookups rely on CCSessionID equals and hashCode, and a
	 * null key makes the Hashtable throw NullPointerException.
	 */
	private Hashtable sessions;

	protected static final String DEFAULT_ALGORITHM		= "MD5";
	protected static final int SESSION_ID_BYTES			= 16; 	
	
	/**
	 * Seed text mixed into the random seed, built lazily from the local host description.
	 */
	protected String entropy;
	protected Random random;	
	/**
	 * Digest name tried first by getDigest; the constructor sets it to the default.
	 */
	protected String algorithm;
	protected MessageDigest digest;			

	public CCSessionRepository()
	{
		logger = LoggerFactory.getLogger(this.getClass().getName());
		this.sessions = new Hashtable();	
		this.algorithm = DEFAULT_ALGORITHM;
	}		
	
	/**
	 * The session is stored before its ID is returned, so getSession finds it at once; the session
	 * keeps this repository so its invalidate can unregister it.
	 */
	public synchronized CCSessionID createSession() throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("createSession:BEGIN");
		}		
		try
		{
			CCSessionID newSessionID = CCUserSessionID.buildSessionIDFromString(this.generateSessionId());
			CCSession newSession = new CCUserSession(newSessionID, this);
			this.sessions.put(newSessionID,newSession);
			return newSessionID;
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("createSession:END");
			}
		}							
	}
	
	/**
	 * An unknown ID raises SessionNotFoundException rather than returning null.
	 */
	public synchronized CCSession getSession(CCSessionID id)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("getSession:BEGIN");
		}
		
		try
		{
			if(!this.sessions.containsKey(id))
			{
				throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
			}
			return (CCSession)this.sessions.get(id);			
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("getSession:END");
			}
		}		
	}

	public synchronized void assosiateRequestContext(CCSessionID id, CCRequestContext request)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("assosiateRequestContext:BEGIN");
		}					
		try
		{
			// The null check runs before the lookup, so a null request on an unknown ID reports
			// the null-context error, not the missing session.
			if(request == null)
			{
				throw new SessionManagerException("com.cydavik.cc.bl.session.objects.CCSessionRepository.REQUEST_CONTEXT_NULL");
			}			
			if(!this.sessions.containsKey(id))
			{
				throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
			}		
			((CCUserSession)this.sessions.get(id)).setRequestContext(request);
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("assosiateRequestContext:END");
			}
		}				
	}
	
	public synchronized void assosiateSecurityContext(CCSessionID id, CCSecurityContext ctx)
		 throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("assosiateSecurityContext:BEGIN");
		}			
		try
		{
			if(ctx == null)
			{
				throw new SessionManagerException("com.cydavik.cc.bl.session.objects.CCSessionRepository.SECURITY_CONTEXT_NULL");
			}
			if(!this.sessions.containsKey(id))
			{
				throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
			}										
			CCUserSession userSession = (CCUserSession)this.sessions.get(id);
			userSession.setSecurityContext(ctx);
			// The locale follows the login info when there is one; without login info the session
			// keeps its current locale, and a null locale from the login info resets it to US
			// inside setLocale.
			if (ctx.getLoginInfo() != null) {
				userSession.setLocale(ctx.getLoginInfo().getLocale());
			}
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("assosiateSecurityContext:END");
			}
		}					
	}

	/**
	 * Clears only the security context; a locale copied earlier from login info stays in place.
	 */
	public synchronized void removeSecurityContext(CCSessionID id)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("removeSecurityContext:BEGIN");
		}			
		try
		{
			if(!this.sessions.containsKey(id))
			{
			    throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
			}					
			((CCUserSession)this.sessions.get(id)).setSecurityContext(null);
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("removeSecurityContext:END");
			}
		}			
	}
	
	public synchronized void assosiateCommandContext(CCSessionID id, CCCommandContext ctx) 
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("assosiateCommandContext:BEGIN");
		}						
		try
		{
			if(ctx == null)
			{
			    throw new SessionManagerException("com.cydavik.cc.bl.session.objects.CCSessionRepository.COMMAND_CONTEXT_NULL");
			}
			if(!this.sessions.containsKey(id))
			{
			    throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
			}					
			((CCUserSession)this.sessions.get(id)).setCommandContext(ctx);
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("assosiateCommandContext:END");
			}
		}				
	}
			
	public synchronized Collection getSessions()
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("getSessions:BEGIN");
		}						
		
		try
		{		
			// Returns a read-only view of the live table values, not a copy, so later creates and
			// removals show through it.
			return Collections.unmodifiableCollection(this.sessions.values());
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("getSessions:END");
			}
		}			
	}

	/**
	 * Builds a new list of sessions whose security context login ID equals the given one; sessions
	 * without a security context are skipped, and no match gives an empty list rather than an
	 * exception.
	 */
	public synchronized Collection getSessions(CCLoginID id)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("getSessions for CCLoginID:BEGIN");
		}							
		
		try
		{
			if(id == null)
			{
			    throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
			}					
			CCUserSession userSession;
			CCSecurityContext securityContext;
			ArrayList result = new ArrayList();
			for(Iterator i = sessions.values().iterator();i.hasNext();)
			{
				userSession = (CCUserSession)i.next();
				securityContext = userSession.getSecurityContext();
				if(securityContext != null)
				{
					CCLoginID loginID = securityContext.getLoginID();
					if(id.equals(loginID))
					{
					    result.add(userSession);
					}
				}   
			}		
			return result;
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("getSessions for CCLoginID:END");
			}
		}			
	}

	public synchronized CCSession getSession(CCLoginID id, CCLoginInfo info)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("getSession for CCLoginID and CCLoginInfo:BEGIN");
		}								
		try
		{
			if((id == null) || (info == null))
			{
				 throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
			}					
			CCUserSession userSession;
			CCSecurityContext securityContext;
			// An empty repository returns null, while a non-empty one without a match throws, so
			// callers must handle both outcomes.
			if(this.sessions.values().size() <= 0)
			{
				return null;
			}
			for(Iterator i = sessions.values().iterator();i.hasNext();)
			{
				userSession = (CCUserSession)i.next();
				securityContext = userSession.getSecurityContext();
				if(securityContext != null)
				{
					// Both login ID and login info must match; if several sessions match, the
					// first in Hashtable iteration order is returned.
					if(id.equals(securityContext.getLoginID()) && info.equals(securityContext.getLoginInfo()))
					{
						return userSession;
					}
				}
			}
			throw new SessionNotFoundException("com.cydavik.cc.bl.session.objects.CCSessionRepository.UNABLE_TO_FIND_SESSION");
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("getSession for CCLoginID and CCLoginInfo:END");
			}
		}			
	}

	public synchronized void expireSessions(CCLoginID id)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("expireSessions for CCLoginID:BEGIN");
		}										
		try
		{
			CCSession session;
			// Looping over the separate list from getSessions lets invalidate call removeSession,
			// which edits the table, without disturbing this loop; removeSession re-enters this
			// repository's lock from the same thread.
			for (Iterator i = getSessions(id).iterator();i.hasNext();)
			{
				session = (CCSession)i.next(); 
				session.invalidate();
			}
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("expireSessions for CCLoginID:END");
			}
		}			
	}

	public synchronized void expireSession(CCLoginID id, CCLoginInfo info)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("expireSession for CCLoginID and CCLoginInfo:BEGIN");
		}							
		try
		{
			// A null return means an empty repository, so there is nothing to invalidate.
			CCSession session = getSession(id, info);
			// Guards against the null that getSession returns for an empty repository.
			if (session != null)
			{
				session.invalidate();
			}
		}
		catch(SessionNotFoundException e)
		{
			//Do nothing, that is fine
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("expireSession for CCLoginID and CCLoginInfo:END");
			}
		}					
	}

	public synchronized void expireSession(CCSessionID id)
	throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("expireSession for CCLoginID:BEGIN");
		}							
		try
		{
			// An unknown ID is swallowed, so expiring the same ID twice is harmless.
			CCSession session = getSession(id);
			session.invalidate();
		}
		catch(SessionNotFoundException e)
		{
			//Do nothing, session might be already destroyed
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("expireSession for CCLoginID:END");
			}
		}					
	}
	
	/**
	 * Package-private callback used by CCUserSession.invalidate; removing an ID that is absent
	 * does nothing.
	 */
	synchronized void removeSession(CCSessionID id)
		throws SessionManagerException
	{
		if (logger.isEnabledFor(Level.DEBUG))
		{
			logger.debug("removeSession:BEGIN");
		}			
		try
		{
			this.sessions.remove(id);
		}
		finally
		{
			if (logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug("removeSession:END");
			}
		}			
	}
		
	//Generates unique session ID
	/**
	 * Generate Session Id 
	 * @return sessionId generated using the radomness of our servres plus MessageDigest
	 **/
	private synchronized String generateSessionId() {
		this.getRandom();
		byte[] bytes = new byte[SESSION_ID_BYTES];
		this.getRandom().nextBytes(bytes);
		// The random bytes are replaced by their digest, so the ID length follows the digest size:
		// MD5 yields 16 bytes, giving 32 hex characters.
		bytes = this.getDigest().digest(bytes);
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking before the shift keeps negative bytes in range: byte 0xA7 gives b1 = 0xA0 >>
			// 4 = 10, written as 'A', and b2 = 7, written as '7', so each byte becomes two
			// uppercase hex digits.
			byte b1 = (byte) ((bytes[i] & 0xf0) >> 4);
			byte b2 = (byte) (bytes[i] & 0x0f);
			if (b1 < 10)
				result.append((char) ('0' + b1));
			else
				result.append((char) ('A' + (b1 - 10)));
			if (b2 < 10)
				result.append((char) ('0' + b2));
			else
				result.append((char) ('A' + (b2 - 10)));
		}
		return (result.toString());
	}	
		
	private synchronized Random getRandom()
	{
		if(this.random == null)
		{
			synchronized (this) 
			{
				if(this.random == null)
				{
					// The seed starts from the current time and XORs in each entropy character
					// cast to a byte and shifted by 8 bits times the index modulo 8; for example
					// the character at index 1 is shifted 8 bits.
					long seed = System.currentTimeMillis();
					char[] entropy = getEntropy().toCharArray();
					for (int i = 0; i < entropy.length; i++) {
						long update = ((byte) entropy[i]) << ((i % 8) * 8);
						seed ^= update;
					}
					this.random = new SecureRandom();
					// Calling nextInt before setSeed makes SecureRandom seed itself first, so
					// setSeed adds the time and host material to that seed instead of replacing
					// it.
					this.random.nextInt();
					this.random.setSeed(seed);
				}
			}
		}
		return this.random;  
	}
		
	private synchronized MessageDigest getDigest()	
	{
		// Created once and reused; an unsupported configured algorithm falls back to the default,
		// and if that is also unavailable the field stays null and is tried again on the next
		// call.
		if(this.digest == null)
		{
			try
			{
				if(this.algorithm !=null)
				{				
					this.digest = MessageDigest.getInstance(this.algorithm);
				}
				else
				{
					this.digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);				
				}
			}
			catch(NoSuchAlgorithmException e )
			{
				try
				{
					this.digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
				}
				catch(NoSuchAlgorithmException f)
				{
					this.digest = null;
				}
			}
		}	
		return this.digest;
	}
			
	private String getEntropy()
	{
		if(this.entropy == null)
		{
			this.setEntropy(this.createEntropy());
		}
		return this.entropy;
	}
	
	private void setEntropy(String entropy)
	{
		this.entropy = entropy;
	}
	
	/**
	 * Uses the local host description as entropy text, falling back to a fixed loopback string
	 * when the host cannot be resolved.
	 */
	private String createEntropy()
	{
		try
		{
			return "CCSessionRepository:"+InetAddress.getLocalHost().toString();
		}
		catch(UnknownHostException e)
		{
			//do nothing
		}
		return "CCSessionRepository: 127.0.0.1";			
	}
}
