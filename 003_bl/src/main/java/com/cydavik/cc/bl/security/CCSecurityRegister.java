/*
 * A JBoss service MBean, exposed as a dynamic MBean, whose start step registers the application's
 * JAAS configurations through the AASManager bean. It advertises no attributes and four operations
 * (create, start, stop and destroy), each built by reflection from the inherited lifecycle
 * methods. invoke sends those four names back to the ServiceMBeanSupport lifecycle, which in turn
 * drives startService and stopService. getMBeanInfo reports the cached operation list, which
 * preRegister builds before the bean is registered.
 */
package com.cydavik.cc.bl.security;

import com.cydavik.cc.bl.util.BeanHelper;

import java.lang.reflect.Method;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.JMRuntimeException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.jboss.system.ServiceMBeanSupport;

public class CCSecurityRegister 
extends ServiceMBeanSupport 
implements DynamicMBean{
	
	// attributes and operations
	private MBeanAttributeInfo attributes[] = new MBeanAttributeInfo[0];	
    /**
     * Stays null until getOperationInfo fills it; the null check there makes the build happen only
     * once.
     */
    private MBeanOperationInfo operations[];	// set private

	
	/**
	 * Synchronized so that concurrent callers cannot build the array twice. Each entry wraps a
	 * public no-argument lifecycle method found on the runtime class. If any lookup throws, that
	 * call returns an empty array instead of passing the error on.
	 */
	protected synchronized MBeanOperationInfo[] getOperationInfo()
    {
       try {
          if(operations == null)
          {
             int currentOperation = 0;
             int numberOfOperations = 4;
             operations = new MBeanOperationInfo[numberOfOperations];
             Class thisClass = this.getClass();
             Class[] parameterTypes = new Class[0];
             
             // Add all the Service operations
             Method createMethod = thisClass.getMethod("create", parameterTypes);
             operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.create", createMethod);
             Method startMethod = thisClass.getMethod("start", parameterTypes);
             operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.start", startMethod);
             Method stopMethod = thisClass.getMethod("stop", parameterTypes);
             operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.stop", stopMethod);
             Method destroyMethod = thisClass.getMethod("destroy", parameterTypes);
             operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.destroy", destroyMethod);
          }
          return operations;
       }catch(Exception e)
       {
          return new MBeanOperationInfo[0];
       }
    }
	
	
    /**
     * Builds the operation list before registration so that it is ready before any client reads
     * the MBean info; the requested name is kept unchanged.
     */
    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception 
    {
       super.preRegister(server, name);
       // Initialize the operation list
       getOperationInfo();
       return name;
    }	
	
	/**
	 * Registers our custom jass-authorization configuration.
	 * @see org.jboss.system.ServiceMBeanSupport#startService()
	 */
	protected void startService() throws Exception
	{
		// Register our jaas configurations
		AASManager aasManager = BeanHelper.getAASManager();
		// Any failure here propagates out of startService, so the start step does not complete
		// quietly.
		aasManager.registerConfigurations();
	}
	
	/**
	 * Nothing registered at start is undone on stop.
	 */
	protected void stopService() throws Exception
	{
		
	}

	/* -----------------------------------------------------------------
	 * 	The Dynamic MBean implementation section. 
	 * -----------------------------------------------------------------
	 */
	public Object getAttribute(String name) 
	throws AttributeNotFoundException, MBeanException, ReflectionException
	{
		// No attributes are declared, so every name is rejected.
		throw new AttributeNotFoundException("Unknown attribute "+name+" is requested");
	}
	
	
	public void setAttribute(Attribute attribute) 
	throws AttributeNotFoundException, 
	InvalidAttributeValueException, 
	MBeanException, 
	ReflectionException
	{
		throw new AttributeNotFoundException("Unknown attribute "+attribute+" is requested");		
	}
	
	
	public AttributeList getAttributes(String[] names)
	{
		AttributeList result = new AttributeList();
		
	      // A name that fails is logged and left out, so with no attributes declared the list
	      // comes back empty.
	      for (int i = 0; i < names.length; i++)
	      {
	         String name = names[i];
	         try {
	            Object value = getAttribute(name);
	            Attribute attr = new Attribute(name, value);
	            result.add(attr);
	         } catch(Exception e)
	         {
	            log.error("Failed to find attribute "+name, e);
	         }
	      }
		
	      return result;
	}
	
	public AttributeList setAttributes(AttributeList attributes)
	{
		AttributeList result = new AttributeList();
		
	      for (int i = 0; i < attributes.size(); i++)
	      {
	         Attribute attr = (Attribute) attributes.get(i);
	         // Failures are dropped silently; the result lists only the attributes actually set,
	         // which here is none.
	         try {
	            setAttribute(attr);
	            result.add(attr);
	         } catch(Exception ignored)
	         {
	         }
	      }
		
	      return result;		
	}
	
    public Object invoke(
    	String actionName, 
    	Object[] params, 
    	String[] signature) 
    throws MBeanException, ReflectionException
    {
        Object result = null;
        try
        {
           // params and signature are ignored because all four operations take no arguments. An
           // unknown name throws JMRuntimeException, which the catch below wraps in a
           // ReflectionException, the same as any lifecycle failure. Success always returns null.
           if( actionName.equals("create") )
              super.create();
           else if( actionName.equals("start") )
              super.start();
           else if( actionName.equals("stop") )
              super.stop();
           else if( actionName.equals("destroy") )
              super.destroy();
           else
              throw new JMRuntimeException("Invalid state, don't know about op="+actionName);
        }
        catch(Exception e)
        {
           throw new ReflectionException(e, actionName + " failed");
        }

        // Construct the result
        return result;
    }
	
	public MBeanInfo getMBeanInfo()
	{
		String classname = this.getClass().getName();
		String description = "This is a mbean that register custom jaas configuration";
		// Null constructor and notification arrays advertise none of either; attributes is the
		// empty array from the field.
		MBeanConstructorInfo constructors[] = null;
		MBeanNotificationInfo notifications[] = null;
		
		MBeanInfo result = new MBeanInfo(
				classname, 
				description, 
				attributes, 
				constructors, 
				getOperationInfo(), 
				notifications);
		
		return result;
	}
}
