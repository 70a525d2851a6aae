/*
 * Creates a MailAttachmentsCache when the JBoss service starts and, if a JNDI name was set
 * beforehand, publishes it through NonSerializableFactory so other code in the same server can
 * look it up. Stopping the service removes a matching binding. JNDI failures in either step are
 * only logged, so they do not make start or stop fail.
 */
package com.cydavik.cc.bl.mail;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * Jboss service for initializing  <code>MailAttachmentsCache</code>
 * The <code>MailAttachmentsCache</code> will be bound in JNDI server and
 * will be visible throughout the entire server.
 */
public class MailAttachmentsService extends ServiceMBeanSupport implements
        MailAttachmentsServiceMBean {
    
    protected String jndiName;
    private MailAttachmentsCache cache;

    @Override
    public void startService() throws Exception {
        log.debug( "Starting MailAttachmentsService" );
        // instantiate the object
        cache = new MailAttachmentsCache();
        
        try {
            if ( jndiName != null ) bind();
        } catch ( NamingException ignored ) {
            log.info( "Unable to bind MailAttachmentsCache! You may have some throubles! Exception : "
                    + ignored.toString() );
        }
    }

    @Override
    public void stopService() {
        try {
            if ( jndiName != null ) unbind();
        } catch ( NamingException ignored ) {
            log.info( "Unable to unbind MailAttachmentsCache from JNDI" );
        }
    }

    private void bind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser( "" ).parse( jndiName );
        // NonSerializableFactory holds the object in server memory, so the cache can be published
        // without being serializable.
        Object obj = NonSerializableFactory.lookup( fullName ); // look up an already bound non serializable object

        // An existing MailAttachmentsCache under this name is kept and the new instance stays
        // unbound, so lookups return the earlier one. The true flag creates missing subcontexts.
        if(obj == null || !(obj instanceof MailAttachmentsCache)){
            log.info("Bind " + cache.getClass() + " with jndi name=" + fullName);
            NonSerializableFactory.rebind( fullName, cache, true); // bind it
        }
    }
    
    private void unbind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);
        Object obj = NonSerializableFactory.lookup( fullName );  

        // Removes the binding only if the bound object is of the cache's class or a subclass;
        // anything else under the name is left in place.
        if(cache != null && obj != null && cache.getClass().isAssignableFrom(obj
                .getClass())) {
            log.info("Unbind " + obj.getClass() + " with jndi name=" + fullName);
            ctx.unbind(fullName);
            NonSerializableFactory.unbind(fullName);
        }
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }
}
