// Stand-in for the management interface of JBoss MQ's DestinationManager (jboss.mq:service=DestinationManager), on which the topics of a jboss-service.xml depend.
package org.jboss.standin;

public interface JmsBrokerMBean {
	String getBrokerURL();
}
