// Stand-in for JBoss MQ's topic MBean (org.jboss.mq.server.jmx.Topic, jboss.mq.destination:service=Topic,name=X): an ActiveMQ topic named X, bound at its JNDIName (topic/X unless set).
package org.jboss.standin;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.apache.activemq.command.ActiveMQTopic;
import org.apache.log4j.Logger;

public class JmsTopic implements JmsTopicMBean, MBeanRegistration {

	private static final Logger log = Logger.getLogger(JmsTopic.class);

	private String topicName;
	private String jndiName;
	private ObjectName destinationManager;

	public ObjectName preRegister(MBeanServer server, ObjectName name) {
		topicName = name.getKeyProperty("name");
		return name;
	}

	public void postRegister(Boolean done) {
	}

	public void preDeregister() {
	}

	public void postDeregister() {
	}

	public String getJNDIName() {
		return jndiName != null ? jndiName : "topic/" + topicName;
	}

	public void setJNDIName(String name) {
		jndiName = name;
	}

	public ObjectName getDestinationManager() {
		return destinationManager;
	}

	/**
	 * The destination manager is only stored here, while JBoss MQ's Topic registers its
	 * destination through it; this topic exists in ActiveMQ only by name, from its first use.
	 */
	public void setDestinationManager(ObjectName name) {
		destinationManager = name;
	}

	public void start() throws Exception {
		Naming.bind(new InitialContext(), getJNDIName(), new ActiveMQTopic(topicName));
		log.info("Bound topic " + topicName + " to " + getJNDIName());
	}

	public void stop() throws Exception {
		Naming.unbind(new InitialContext(), getJNDIName());
	}
}
