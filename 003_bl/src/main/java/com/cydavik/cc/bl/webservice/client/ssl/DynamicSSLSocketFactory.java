/*
 * Supplies Axis with SSL sockets from an SSLContext served by the SSLContextProvider. The static
 * block registers that provider once at class load, the constructor passes options to the Axis
 * parent, and initFactory looks the context up by a protocol name the registered provider must
 * supply, storing its socket factory in sslFactory.
 */
package com.cydavik.cc.bl.webservice.client.ssl;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.ccnoc.common.java.security.SSLContextProvider;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jboss.axis.components.net.JSSESocketFactory;
import org.jboss.axis.components.net.SecureSocketFactory;

/**
 * Socket factory whose SSL context comes from the SSLContextProvider.
 */
public class DynamicSSLSocketFactory extends JSSESocketFactory implements SecureSocketFactory {
	
	private Logger logger = LoggerFactory.getLogger(DynamicSSLSocketFactory.class);

	// Register a new provider, taking necessary classes from common.  
	static {
		Security.addProvider(new SSLContextProvider());
	}
	
	// Mimics superclass constructor.
	public DynamicSSLSocketFactory(HashMap options) {
		// A null options map becomes an empty one before it reaches the parent.
		super(options == null ? new HashMap() : options);
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("Constructing DynamicSSLSocketFactory");
		}
	}

	protected void initFactory() {
		SSLContext ctx = null;
		try {
			ctx = SSLContext.getInstance("KeyChooserKeyDynamicDefaultTrust");
			sslFactory = ctx.getSocketFactory();
			if(logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("Initializing DynamicSSLSocketFactory. Real factory class is: "+sslFactory.getClass().getName());
			}
		}
		catch(NoSuchAlgorithmException nsae) {
			// If no provider offers that name, sslFactory is not set here and only the error is
			// logged.
			if(logger.isEnabledFor(Level.ERROR)) {
				logger.error("Cannot find right algorithm", nsae);
			}						
		}
	}
}
