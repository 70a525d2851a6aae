// Stand-in for the management interface of JBoss Cache 2.x's CacheJmxWrapper (jboss.cache:service=TreeCache), through which the server reaches its Cache.
package org.jboss.standin;

import org.jboss.cache.jmx.CacheJmxWrapperMBean;

public interface TreeCacheMBean extends CacheJmxWrapperMBean {
	void start();

	void stop();
}
