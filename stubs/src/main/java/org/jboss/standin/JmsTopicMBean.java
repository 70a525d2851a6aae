// Stand-in for the management interface of JBoss MQ's topic (org.jboss.mq.server.jmx.Topic) that a jboss-service.xml declares.
package org.jboss.standin;

import javax.management.ObjectName;

public interface JmsTopicMBean {
	String getJNDIName();

	void setJNDIName(String name);

	ObjectName getDestinationManager();

	void setDestinationManager(ObjectName name);

	void start() throws Exception;

	void stop() throws Exception;
}
