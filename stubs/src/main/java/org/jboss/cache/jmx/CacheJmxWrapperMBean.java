// Stand-in for JBoss Cache 2.x's CacheJmxWrapperMBean, which no registry serves: the JMX face of a cache service, through which the server reaches its Cache.
package org.jboss.cache.jmx;

import org.jboss.cache.Cache;

public interface CacheJmxWrapperMBean {
	Cache getCache();
}
