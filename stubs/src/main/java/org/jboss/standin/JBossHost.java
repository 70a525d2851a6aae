// Stand-in for JBoss 4.2 itself (org.jboss.Main and jboss.system:type=Server), the host of this deployment: starts naming, the "jboss" MBean server, the transaction manager, JMS and the MainDeployer, deploys the EJBs of META-INF/ejb-jar.xml, the services of META-INF/jboss-service.xml and the web application CommandCenterWeb.war, then announces that the server has started.
package org.jboss.standin;

import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class JBossHost extends NotificationBroadcasterSupport implements JBossHostMBean {

	private static final Logger log = Logger.getLogger(JBossHost.class);

	/** The type of the notification that jboss.system:type=Server sends once everything is deployed. */
	public static final String START_NOTIFICATION_TYPE = "org.jboss.system.server.started";

	private static final String WAR = "CommandCenterWeb.war";

	private volatile boolean started;

	public boolean getStarted() {
		return started;
	}

	public static void main(String[] args) throws Exception {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%d{HH:mm:ss,SSS} %-5p [%c{1}] %m%n")));
			Logger.getRootLogger().setLevel(Level.INFO);
		}
		new JBossHost().run();
	}

	private void run() throws Exception {
		long begin = System.currentTimeMillis();
		ClassLoader loader = JBossHost.class.getClassLoader();

		// the server home: datasources/ (read and written by DatasourcesService), conf/, data/, tmp/
		File home;
		if (System.getProperty("jboss.server.home.dir") != null)
			home = new File(System.getProperty("jboss.server.home.dir"));
		else {
			URL url = loader.getResource("server/default/");
			if (url == null || !url.getProtocol().equals("file"))
				throw new IllegalStateException("No server home: set -Djboss.server.home.dir or put server/default/ on the class path");
			home = new File(url.toURI());
		}
		home = home.getAbsoluteFile();
		System.setProperty("jboss.server.home.dir", home.getPath());
		System.setProperty("jboss.server.home.url", home.toURI().toString());
		System.setProperty("catalina.base", home.getPath());
		log.info("Server home: " + home);

		MBeanServer server = MBeanServerFactory.createMBeanServer("jboss");
		Naming.start(1099);
		log.info("Naming started; jnp://localhost:1099");
		server.registerMBean(this, new ObjectName("jboss.system:type=Server"));
		ServiceController controller = new ServiceController(server);
		server.registerMBean(controller, new ObjectName(ServiceController.NAME));

		InitialContext ctx = new InitialContext();
		Naming.bind(ctx, "java:/TransactionManager", TxManager.INSTANCE);
		Naming.bind(ctx, "UserTransaction", TxManager.INSTANCE);

		JmsBroker broker = new JmsBroker();
		broker.start(new File(home, "data/activemq"));
		register(server, controller, broker, JmsBroker.NAME);
		register(server, controller, new MainDeployer(), "jboss.system:service=MainDeployer");
		WebServer web = new WebServer();
		register(server, controller, web, WebServer.NAME);

		// Deploys only the ejb-jar.xml, jboss-service.xml and CommandCenterWeb.war found on the
		// class path, and each only once at startup, where JBoss 4.2 deploys every archive in
		// server/default/deploy and keeps watching that folder for changes.
		EjbContainer container = new EjbContainer();
		URL ejbJar = loader.getResource("META-INF/ejb-jar.xml");
		if (ejbJar == null)
			log.error("No META-INF/ejb-jar.xml on the class path: no beans deployed");
		else
			container.deploy(ejbJar, loader.getResource("META-INF/jboss.xml"));

		URL services = loader.getResource("META-INF/jboss-service.xml");
		if (services == null)
			log.error("No META-INF/jboss-service.xml on the class path: no services deployed");
		else
			controller.deploy(services);

		EjbEndpointDelegate.container = container;
		URL war = loader.getResource(WAR + "/");
		if (war == null)
			log.error("No " + WAR + " on the class path: no web application");
		else {
			try {
				web.start(war, "/" + WAR.substring(0, WAR.length() - 4), new File(home, "conf/keystore"), tmp(home));
			} catch (Exception e) {
				log.error("Web application " + WAR + " failed to start: " + e, e);
			}
		}

		controller.logStates();
		Map<ObjectName, String> failed = controller.notStarted();
		log.info("JBoss stand-in started in " + (System.currentTimeMillis() - begin) + " ms: " + container.deployedCount()
				+ " beans deployed, " + failed.size() + " services not started");
		for (Map.Entry<ObjectName, String> e : failed.entrySet())
			log.warn("Not started: " + e.getKey() + " (" + e.getValue() + ")");

		Runtime.getRuntime().addShutdownHook(new Thread("shutdown") {
			public void run() {
				log.info("Shutting down");
				try {
					web.stop();
				} catch (Exception e) {
					log.warn("Web server stop failed", e);
				}
				controller.stopAll();
				container.stop();
				try {
					broker.stop();
				} catch (Exception e) {
					log.warn("JMS broker stop failed", e);
				}
			}
		});
		started = true;
		sendNotification(new Notification(START_NOTIFICATION_TYPE, this, 1, "JBoss stand-in started"));
	}

	private static File tmp(File home) {
		File tmp = new File(home, "tmp");
		tmp.mkdirs();
		return tmp;
	}

	private static void register(MBeanServer server, ServiceController controller, Object mbean, String name) throws Exception {
		ObjectName on = new ObjectName(name);
		server.registerMBean(mbean, on);
		controller.registerStarted(on);
	}
}
