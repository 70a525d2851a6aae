// Stand-in for the management interface of JBoss 4.2's server (jboss.system:type=Server), which tells its listeners when the server has started.
package org.jboss.standin;

public interface JBossHostMBean {
	/**
	 * Only Started; JBoss's server MBean has more attributes.
	 */
	boolean getStarted();
}
