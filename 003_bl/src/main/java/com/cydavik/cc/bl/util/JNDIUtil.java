package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.io.InputStream;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A simple JNDI wrapper that gets normal context or
 * HA-JNDI context
 * 
 *
 */
public class JNDIUtil {
	
	private static Logger logger = LoggerFactory.getLogger(JNDIUtil.class.getName());
	private static final String JNDI_UTIL_PROPERTIES = "JNDIUtil.properties";

	// HA JNDI Data
	private static final String HJNDI_PROPERTIES = "hajndi.properties";
	
	// Keep JNDI properties
	private static Properties jndiUtilProperties = new Properties();
	private static Properties hajndiProperties 	 = new Properties();

	/**
	 * Get JNDI Configuration
	 */
	static {
		// Get JNDI Util Properties
		try {
	 		// Both files are resolved relative to this class's package. A missing file makes load
	 		// throw, which skips any later load and leaves empty properties, so useHAJNDI() is
	 		// then false.
	 		InputStream configuration = JNDIUtil.class.getResourceAsStream(JNDI_UTIL_PROPERTIES);
			jndiUtilProperties.load(configuration);
			
			InputStream hajndiConfig = JNDIUtil.class.getResourceAsStream(HJNDI_PROPERTIES);
			hajndiProperties.load(hajndiConfig);
		}
		catch (Exception ignored) {
            if (logger.isEnabledFor(Level.DEBUG)) {
            	logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.JNDIUtil.LOG_CANNOT_LOAD_PROPERTIES"));
            }
		}
	}
		
	/**
	 * Get a JNDI Context.
	 * @return NamingContext
	 * @throws NamingException
	 */
    public static Context getInitialContext() throws NamingException { 
    	InitialContext ctx = null;
    	
		try {
			// The HA context uses only hajndi.properties; otherwise the default JNDI environment
			// applies.
			if (useHAJNDI()) {
				ctx = new InitialContext(hajndiProperties);
				
			} else {
				ctx = new InitialContext();
			}
			
		} catch (Throwable t) {
			// Any Throwable, including Errors, becomes a NamingException; the cause is not
			// attached.
			throw new NamingException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.JNDIUtil.LOG_UNABLE_TO_CREATE_INITIAL_CONTEXT"));
		}
		
        return ctx;
    }
    
	/**
	 * Get flag indicating if we need to retrieve an HA JNDI Context
	 * @return boolean
	 */
    public static boolean useHAJNDI() {
		// False when the key is missing or holds anything other than "true", ignoring case.
		return Boolean.parseBoolean(jndiUtilProperties.getProperty("useHAJNDI"));
   }
    
    /**
     * To be used to time out reconnection attempts to JMS
     * @return - total time out
     */
    public static long getReconnectToJMSTime() {
    	// parseLong throws NumberFormatException when the key is missing or not a whole number.
    	return Long.parseLong(jndiUtilProperties.getProperty("reconnectToJMSTime"));
    }
    
    /**
     * Get the binding name for Topic Connection Factory For JNDI Context
     * @return String
     */
    public static String getTopicConnectionFactoryBindingName() {
    	// Uses the same flag as getInitialContext, so the name matches the context returned. Null
    	// if the key is absent.
    	if (useHAJNDI()) {
    		return jndiUtilProperties.getProperty("topicConnectionFactoryHAJNDIName");
    	} else {
    		return jndiUtilProperties.getProperty("topicConnectionFactoryJNDIName");
    	}
    }

}
