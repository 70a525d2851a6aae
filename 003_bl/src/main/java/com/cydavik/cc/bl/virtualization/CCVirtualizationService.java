/*
 * JBoss service that, on start, creates a CCVirtualizationServiceImpl, binds it into JNDI under
 * the configured name through NonSerializableFactory, and starts a minimum-priority CCTimerThread
 * that calls back onTime. On stop it unbinds that name and stops the timer. The JNDI name must be
 * set before the service starts, because setJndiName is ignored while the service is starting or
 * started, and stopService reads the same name to unbind.
 */
package com.cydavik.cc.bl.virtualization;

import com.cydavik.cc.bl.util.CCTimeable;
import com.cydavik.cc.bl.util.CCTimerThread;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

public class CCVirtualizationService extends ServiceMBeanSupport
    implements CCVirtualizationServiceMBean, CCTimeable
{
    /**
     * Timer ID given to CCTimerThread in startService and matched in onTime to recognise this
     * service's own callbacks.
     */
    protected static final String CC_VIRTUAL_CONNECTION_TIMER_ID = "CC_VIRTUAL_CONNECTION_TIMER_ID";
    /**
     * Interval in milliseconds handed to the timer: 1000 * 60 * 30 = 1,800,000 ms, that is 30
     * minutes.
     */
    public int CC_VIRTUAL_CONNECTION_EXPIRATION_TIME = 1000 * 60 * 30; // 30 mins
    
    protected CCVirtualizationServiceImpl virtualizationServiceImpl;
    protected String jndiName;
    
    private CCTimerThread timer;
    
    /**
     * @param jndiName Set jndi name used to registry this Service
     */
    public void setJndiName(String jndiName){
        // Keeps the name fixed while running, so the name that unbind parses is the one bind used.
        if( getState() != STARTED && getState() != STARTING ) {
            this.jndiName = jndiName;
        }
    }

    /**
     * @return Return jndi name used to registry this Service
     */
    public String getJndiName(){
        return jndiName;
    }
    
    @Override
    protected void startService() throws Exception{
        log.debug("Starting CCVirtualizationService service");
        virtualizationServiceImpl = new CCVirtualizationServiceImpl();
        try {
            // If bind throws NameAlreadyBoundException, the timer lines below are skipped, so
            // timer stays null and stopService must check for that.
            bind();
            timer = new CCTimerThread (CC_VIRTUAL_CONNECTION_TIMER_ID, this, CC_VIRTUAL_CONNECTION_EXPIRATION_TIME, -1);
        	timer.setPriority(Thread.MIN_PRIORITY);
        	timer.start();
        }
        catch (NameAlreadyBoundException nabe) {
            log.info("Instance already bound from another server instance");
        }
 
    }
    
    
    // Shuts down the service.
    @Override
    public void stopService(){
        log.debug("Stoppping CCVirtualizationService service");
        try {
            // Without a name there is nothing to parse or unbind, so this step is skipped.
            if( jndiName != null ) {
                unbind();
            }
            if (timer != null) {
            	timer.stopTimer();
            }
        }
        catch( Exception ex ) {
        }
    }
    
    // Bind the remote instance in JNDI
    private void bind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);

        Object obj = NonSerializableFactory.lookup(fullName);
        // An existing CCVirtualizationServiceImpl under this name is kept, and the new instance
        // made in startService is then not bound.
        if(obj == null || !(obj instanceof CCVirtualizationServiceImpl)){
            // Bind remote stub in JNDI
            log.info("Bind " + this.getClass() + " with jndi name=" + fullName);
            NonSerializableFactory.rebind(fullName, this.virtualizationServiceImpl, true);
        }
    }
    
    // Unbind the remote instance in JNDI
    private void unbind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);

        Object obj = NonSerializableFactory.lookup(fullName);
        if(obj != null && obj instanceof CCVirtualizationServiceImpl) {
            log.info("Unbind " + obj.getClass() + " with jndi name=" + fullName);
            // Removes both the JNDI reference and the object NonSerializableFactory holds for it;
            // the lookup above limits this to a bound CCVirtualizationServiceImpl.
            ctx.unbind(fullName);
            NonSerializableFactory.unbind(fullName);
        }
    }
    
    public void onTime(String timerID, long timeElapsed)
    {
    	if (CC_VIRTUAL_CONNECTION_TIMER_ID.equals(timerID)) {
    	}
    }
}
