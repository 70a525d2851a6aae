// Stand-in for the management interface of JBoss 4.2's ServiceController (jboss.system:service=ServiceController): the lifecycle operations that ServiceMBeanSupport's create/start/stop/destroy hand on to.
package org.jboss.standin;

import javax.management.ObjectName;

public interface ServiceControllerMBean {
	void create(ObjectName name) throws Exception;

	void start(ObjectName name) throws Exception;

	void stop(ObjectName name) throws Exception;

	void destroy(ObjectName name) throws Exception;
}
