// Stand-in for JBoss MQ, JBoss 4.2's JMS provider (jboss.mq:service=DestinationManager): an embedded ActiveMQ 5 broker, with its connection factories bound where JBoss MQ binds them (ConnectionFactory, XAConnectionFactory, java:/ConnectionFactory, java:/XAConnectionFactory); any user and password are accepted.
package org.jboss.standin;

import java.io.File;

import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Logger;

public class JmsBroker implements JmsBrokerMBean {

	public static final String NAME = "jboss.mq:service=DestinationManager";

	private static final Logger log = Logger.getLogger(JmsBroker.class);

	private static final String URL = "vm://localhost?create=false";

	private BrokerService broker;

	void start(File dataDir) throws Exception {
		// JBoss MQ delivers object messages of any class: so does ActiveMQ, also through factories looked up in JNDI
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "*");
		broker = new BrokerService();
		broker.setBrokerName("localhost");
		// Messages are kept only in memory, so pending and durable messages are lost on restart,
		// unlike JBoss MQ's database persistence.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		broker.setAdvisorySupport(false);
		broker.setDataDirectoryFile(dataDir);
		broker.start();
		broker.waitUntilStarted();
		InitialContext ctx = new InitialContext();
		for (String name : new String[] { "ConnectionFactory", "java:/ConnectionFactory" }) {
			Naming.bind(ctx, name, new ActiveMQConnectionFactory(URL));
		}
		for (String name : new String[] { "XAConnectionFactory", "java:/XAConnectionFactory" }) {
			// outside a transaction JBoss MQ's XA sessions deliver as their acknowledge mode says (the servlet's event subscriber)
			Naming.bind(ctx, name, new ActiveMQXAConnectionFactory(URL + "&jms.xaAckMode=1"));
		}
		log.info("JMS broker started (" + URL + "); connection factories bound: ConnectionFactory, XAConnectionFactory, java:/ConnectionFactory, java:/XAConnectionFactory");
	}

	void stop() throws Exception {
		if (broker != null)
			broker.stop();
	}

	public String getBrokerURL() {
		return URL;
	}
}
