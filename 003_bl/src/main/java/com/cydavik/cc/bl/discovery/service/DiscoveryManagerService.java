/*
 * On service start, gets the DiscoveryManager from a CommandCenterDiscoveryContext and binds it
 * under the configured JNDI name through JBoss's NonSerializableFactory; on stop, the binding is
 * removed. jndiName must be set before start. Naming errors are only logged as warnings, so start
 * and stop still complete.
 */
package com.cydavik.cc.bl.discovery.service;

import com.cydavik.cc.bl.discovery.DiscoveryManager;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryContext;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

public class DiscoveryManagerService extends ServiceMBeanSupport implements DiscoveryManagerServiceMBean {

	Logger log = Logger.getLogger(this.getClass());
	private String jndiName;
	
	@Override
	public void setJndiName(String name) {
		this.jndiName = name;
	}

	@Override
	public String getJndiName() {
		return this.jndiName;
	}

	@Override
	protected void startService() throws Exception {
		
		CommandCenterDiscoveryContext ctx = new CommandCenterDiscoveryContext();
		DiscoveryManager dm = (DiscoveryManager) ctx.getObject(DiscoveryManager.class);
		
		try {
			InitialContext iniCtx = new InitialContext();
			Name jName = iniCtx.getNameParser("").parse( jndiName );
			
			// NonSerializableFactory keeps the object in memory so an object that cannot be
			// serialized can still be bound; the true argument creates any missing intermediate
			// contexts.
			NonSerializableFactory.rebind( jName, dm, true);
		} catch( NamingException ne ) {
			log.warn( "Unable to rebind the Discovery Manager! Exception : " + ne.toString());
		}
	}

	@Override
	protected void stopService() {
		try {
			InitialContext iniCtx = new InitialContext();
			Name jName = iniCtx.getNameParser("").parse( jndiName );
			
			NonSerializableFactory.unbind( jName );
		} catch( NamingException ne ) {
			log.warn( "Unable to unbind the Discovery Manager! Exception : " + ne.toString());
		}
	
	}

}
