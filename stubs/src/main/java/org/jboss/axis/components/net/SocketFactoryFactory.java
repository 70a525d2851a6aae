// Stand-in for SocketFactoryFactory of JBoss's Axis fork (org.jboss.axis), which no registry serves: makes the socket factory for a protocol, the secure one being the class set with AxisProperties.setClassDefault (made by the served Apache Axis 1.4).
package org.jboss.axis.components.net;

import java.util.HashMap;
import java.util.Hashtable;

import org.apache.axis.components.net.DefaultSocketFactory;
import org.apache.axis.components.net.SocketFactory;

public class SocketFactoryFactory {

	private SocketFactoryFactory() {
	}

	/** A new factory for protocol ("http" or "https"), or null for any other protocol or when none can be made. */
	public static synchronized SocketFactory getFactory(String protocol, HashMap attributes) {
		HashMap options = attributes == null ? new HashMap() : attributes;
		if ("https".equalsIgnoreCase(protocol))
			return (SocketFactory) org.apache.axis.AxisProperties.newInstance(SecureSocketFactory.class,
					new Class[] { HashMap.class }, new Object[] { options });
		if ("http".equalsIgnoreCase(protocol))
			return new DefaultSocketFactory(new Hashtable(options));
		return null;
	}
}
