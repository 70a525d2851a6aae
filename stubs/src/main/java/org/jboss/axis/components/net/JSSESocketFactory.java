// Stand-in for JSSESocketFactory of JBoss's Axis fork (org.jboss.axis), which no registry serves: the served Apache Axis 1.4 JSSE socket factory, built from the fork's HashMap of options.
package org.jboss.axis.components.net;

import java.util.HashMap;
import java.util.Hashtable;

public class JSSESocketFactory extends org.apache.axis.components.net.JSSESocketFactory implements SecureSocketFactory {

	public JSSESocketFactory(HashMap options) {
		super(options == null ? new Hashtable() : new Hashtable(options));
	}
}
