/*
 * Creates a new IpmiToolWrapper each time the service starts. When a JNDI name is configured, it
 * binds the wrapper through NonSerializableFactory so it can be found by lookup without being
 * serialized. Naming errors are logged at info level and do not stop the service.
 */
package com.cydavik.cc.bl.ipmi;

import com.cydavik.cc.bl.ipmi.objects.IpmiToolWrapper;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/** 
 * This MBean encapsulates @{IpmiToolWrapper}. This is the IpmiToolMBean implementation class. 
 * An instance of this class is used to bind a @{IpmiToolWrapper} to JNDI tree. 
 */
public class IpmiTool extends ServiceMBeanSupport implements IpmiToolMBean {

    protected String jndiName;
    protected Properties jndiProperties;          
    
    protected IpmiToolWrapper ipmiToolWrapper;  
	
    public void setJndiName(String jndiName)
    {
        this.jndiName = jndiName;
    }

    
    public String getJndiName()
    {
        return jndiName;
    }
	
    protected void startService() throws Exception{
    	ipmiToolWrapper = new IpmiToolWrapper();
        try{
            // With no name set, the wrapper is created but never bound.
            if(jndiName != null)
                 bind();
   	    }
   	    catch(NamingException ignored) {
   	    	log.info("Unable to bind IPMIToolWraper! Exception : " + ignored.toString());
        }
    }	
	
    private void bind() throws NamingException  {       
        InitialContext ctx = new InitialContext(); 
        Name fullName = ctx.getNameParser("").parse(jndiName);        
        Object obj = NonSerializableFactory.lookup(fullName);

        // If the object already bound is an IpmiToolWrapper, it is kept, so lookups return that
        // earlier instance rather than the one just created; anything else is replaced.
        if (obj == null || !(obj instanceof IpmiToolWrapper)) {
            log.info("Bind " + ipmiToolWrapper.getClass() + " with jndi name=" + fullName);
            NonSerializableFactory.rebind(fullName, ipmiToolWrapper, true); 
        }
    }

}
