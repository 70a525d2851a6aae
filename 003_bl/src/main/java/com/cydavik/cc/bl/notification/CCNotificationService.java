/*
 * Runs the notification cache as a JBoss service MBean. On start it builds a new
 * CCNotificationCache and, when a JNDI name is set, binds it through NonSerializableFactory. It
 * then loads the cache from two queries: enabled plugin classes become handlers, and mapped event
 * class names are registered. On stop it unbinds the cache only when the bound object matches the
 * cache's class.
 */
package com.cydavik.cc.bl.notification;

import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.CompositeName;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * Class required for initialization and cache notification plugins
 */
public class CCNotificationService extends ServiceMBeanSupport
	implements CCNotificationServiceMBean 
{
	private String jndiName;
	/**
	 * Created anew on every start, and filled by initNotificationHandlers and initEventsList.
	 */
	private CCNotificationCache notificationCache;
	
	@SuppressWarnings("unused")
	public void setJndiName(String jndiName)
	{
		this.jndiName = jndiName;
	}

	@SuppressWarnings("unused")
	public String getJndiName()
	{
		return jndiName;
	}
	
	@Override
	protected void startService() throws Exception {
		log.debug("Starting Notification cache...");
		notificationCache = new CCNotificationCache();
		try {
			// With no JNDI name the cache is never bound, but it is still filled below.
			if (jndiName != null) {
				bind();
			}
			// The scheduled tasks' notification details, shared by TaskScheduleManagerBean and EmailNotificationListener
			NonSerializableFactory.rebind(new CompositeName(BeanHelper.NOTIFICATION_MAP_JNDI_NAME), Collections.synchronizedMap(new HashMap()), true);
		} catch (NamingException ex) {
			// A bind failure also skips the shared map rebind in the same try. Startup still goes
			// on to load handlers and events.
			log.info("Unable to bind NotificationPlugins cache! Exception : " + ex.toString());
		}
		initNotificationHandlers();
        initEventsList();		
	}
	
	private void bind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);
        Object obj = NonSerializableFactory.lookup(fullName);
        // An already bound CCNotificationCache is left in place, so the fresh instance is not
        // bound and the old one stays visible under the name.
        if (obj == null || !(obj instanceof CCNotificationCache)) {
            log.info("Bind " + notificationCache.getClass() + " with jndi name=" + fullName);
            NonSerializableFactory.rebind(fullName, notificationCache, true);
        }
	}
	
	@Override
	protected void stopService() throws Exception {
		try {
			if (jndiName != null) {
				unbind();
			}
		} catch (NamingException ex) {
			log.info("Unable to unbind CCNotificationCache from JNDI");
		}
	}
	
	private void unbind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);
        Object obj = NonSerializableFactory.lookup(fullName);
        // The class check keeps an object of another type, bound under the same name, from being
        // removed.
        if (notificationCache != null && obj != null && notificationCache.getClass().isAssignableFrom(obj.getClass())) {
            log.info("Unbind " + obj.getClass() + " with jndi name=" + fullName);
            // Removes the name from the naming context first, then drops the object held by
            // NonSerializableFactory.
            ctx.unbind(fullName);
            NonSerializableFactory.unbind(fullName);
        }	
	}
	
	@SuppressWarnings("unchecked")
	private void initNotificationHandlers() {
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeQuery("GET_ALL_NOTIFICATION_PLUGINS");
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				for (Iterator it = queryResult.getResultRows().iterator(); it.hasNext();) {
					QueryResultRow row = (QueryResultRow) it.next();
					Integer id = (Integer) row.getColumnValue("pluginId");
					String className = (String) row.getColumnValue("className");
					String pluginName = (String) row.getColumnValue("pluginName");
					Boolean enabled = (Boolean) row.getColumnValue("status");
	
					// Disabled plugins get no handler; id and pluginName are read but not used.
					if (enabled) {
						// Instantiate the class if possible
						try {
							// A class that fails to load or instantiate is skipped, and the loop
							// moves on to the next row.
							Object plugin = Class.forName(className).newInstance();
							// Keyed by class name, so two rows with the same class name map to one
							// key.
							notificationCache.addNotificaitonHandler(className, plugin);
						} catch (Exception ex) {
						}
					}
				}
			}
		} catch (QueryException e) {
			log.info(e.getMessage());
		}		
	}
	
	@SuppressWarnings("unchecked")
	private void initEventsList() {
		try {
			QueryManager qm = BeanHelper.getQueryManager();			
			QueryResult queryResult = qm.executeQuery("GET_ALL_NOTIFICATION_PLUGINS_TO_EVENTS");
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				for (Iterator it = queryResult.getResultRows().iterator(); it.hasNext();) {
					QueryResultRow row = (QueryResultRow) it.next();
					
					String eventClassName = (String) row.getColumnValue("eventClassName");
					// The field is written directly, so it must be reachable from this package.
					notificationCache.registeredEvents.add(eventClassName);					
				}
			}
		} catch (QueryException e) {
			// On a query failure the registered event list stays as far as it got, which is empty
			// if the query itself failed.
			log.info(e.getMessage());
		}
	}

}
