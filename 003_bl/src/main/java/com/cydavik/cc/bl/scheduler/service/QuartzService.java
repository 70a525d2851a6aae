package com.cydavik.cc.bl.scheduler.service;

import com.cydavik.cc.bl.util.BeanHelper;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.Name;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The Quartz scheduler of the server, configured by quartz.properties beside this class (JDBC job
 * store on the server's datasources, the plug-ins and listeners of bl/scheduler), bound in JNDI as
 * "Quartz". It also binds the shared map of e-mail notification settings ("NotificationMap") that
 * the scheduler's EmailNotificationListener fills and reads.
 */
public class QuartzService extends ServiceMBeanSupport implements QuartzServiceMBean {

	private Scheduler scheduler;

	/**
	 * The notification map is bound before the scheduler starts, so it is already there when the
	 * listener first reads or fills it.
	 */
	protected void startService() throws Exception {
		InitialContext ctx = new InitialContext();
		Name mapName = ctx.getNameParser("").parse(BeanHelper.NOTIFICATION_MAP_JNDI_NAME);
		// A map already bound is kept, so that a restart keeps the settings that others hold.
		if (!(NonSerializableFactory.lookup(mapName) instanceof Map)) {
			// Synchronized because the scheduler's listeners and other callers use the map from
			// several threads.
			NonSerializableFactory.rebind(mapName, Collections.synchronizedMap(new HashMap()), true);
		}
		createScheduler();
	}

	protected void stopService() throws Exception {
		destroyScheduler();
	}

	/**
	 * Shuts the running scheduler down and starts a new one from the same properties (after a
	 * datasource or cluster change).
	 */
	public synchronized void recreateScheduler() throws Exception {
		destroyScheduler();
		createScheduler();
	}

	private synchronized void createScheduler() throws Exception {
		Properties props = new Properties();
		InputStream in = QuartzService.class.getResourceAsStream("quartz.properties");
		try {
			props.load(in);
		} finally {
			in.close();
		}
		scheduler = new StdSchedulerFactory(props).getScheduler();
		InitialContext ctx = new InitialContext();
		// Bound before start, so jobs that run at once can already look the scheduler up.
		NonSerializableFactory.rebind(ctx.getNameParser("").parse(BeanHelper.QUARTZ_JNDI_NAME), scheduler, true);
		scheduler.start();
		log.info("Quartz scheduler " + scheduler.getSchedulerName() + " started, bound to " + BeanHelper.QUARTZ_JNDI_NAME);
	}

	private synchronized void destroyScheduler() throws Exception {
		// Makes stop harmless when no scheduler is running, for example after a failed start or a
		// second stop.
		if (scheduler == null) {
			return;
		}
		InitialContext ctx = new InitialContext();
		Name name = ctx.getNameParser("").parse(BeanHelper.QUARTZ_JNDI_NAME);
		// Removed both from the naming context and from NonSerializableFactory, which holds the
		// object itself.
		ctx.unbind(name);
		NonSerializableFactory.unbind(name);
		// With true, waits for running jobs to finish before returning.
		scheduler.shutdown(true);
		scheduler = null;
	}
}
