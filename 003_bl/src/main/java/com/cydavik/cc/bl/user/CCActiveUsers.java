package com.cydavik.cc.bl.user;

import com.cydavik.cc.bl.user.interfaces.ActiveUsersJMXExportable;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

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
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jboss.ha.framework.interfaces.HAPartition;
import org.jboss.ha.framework.server.ClusterPartition;
import org.jboss.ha.framework.server.ClusterPartitionMBean;
import org.jboss.mx.util.MBeanProxy;
import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 *
 * JBoss service exposing the active users object as a dynamic MBean:
 * - Singleton Support (the active users object is bound in JNDI)
 * - DynamicMBean interface supported (so that user can change attributes of this mbean in runtime)
 * - jndiName - The jndi name of the singleton object
 * - partitionName -The partition name eg. cluster. Null if cluster support is not used
 *
 * */
public class CCActiveUsers extends ServiceMBeanSupport implements DynamicMBean {

	/**
	 * --[ Singleton settings ]---------------
	 */

	protected String jndiName;
	protected String jndiPropertiesAsString; // this is what xml mbean specifies
	protected Properties jndiProperties;

	/**
	 * HAPartition if cluster is enabled
	 */
	protected HAPartition partition;

	/**
	 * Set each time we have the partition name on the service
	 */
	private String partitionName;

	/**
	 * The object that has the whole logic for active user functionality
	 */
	private CCActiveUsersObject activeUsers;


	/**
	 * DynamicMBean operations on this mbean
	 */
	private MBeanOperationInfo[] operations;


	/**
	 * DynamicMBean operations on the underlying active users object
	 */
	private MBeanOperationInfo[] additionalOperations;

	/**
	 * DynamicMBean attributes
	 */
	private MBeanAttributeInfo[] attributes =
		{
		 new MBeanAttributeInfo("JndiName",
			"java.lang.String",
			"The jndi name of singleton object",
			true, // isReadable
			false, // isWritable
			false), // isIs

		 new MBeanAttributeInfo("LicenseJndiName",
			"java.lang.String",
			"The jndi name of the license singleton object",
			true, // isReadable
			false, // isWritable
			false), // isIs

		new MBeanAttributeInfo("JndiProperties",
			"java.lang.String",
			"Semi-column separated list of name=value jndi pair attributes",
			true, // isReadable
			false, // isWritable
			false), // isIs

		new MBeanAttributeInfo("PartitionName",
			"java.lang.String",
			"The partition name eg. cluster. Null if cluster not supported by this bean",
			true, // isReadable
			false, // isWritable
			false)}; // isIs


	/**
	 * Extract the MBeanOperationInfo for the operations of ActiveUsersJMXExportable,
	 * so that they can be called on the active users object via JMX also.
	 * @return the array of MBeanOperarationInfo describing the additional operations which the dynamic JMX dispatcher can handle.
	 */
	private MBeanOperationInfo[] getAdditionalOperationInfo()
	{
		// The operation list is built once and cached; later calls return the same array.
		if(this.additionalOperations != null)
		{
			return this.additionalOperations;
		}

		int numberOfOperations = 0;
		int currentOperation = 0;
		MBeanOperationInfo[] result = new MBeanOperationInfo[0];

		try {
			BeanInfo info = Introspector.getBeanInfo(ActiveUsersJMXExportable.class);

			// Add operations from this list
			MethodDescriptor methods[] = info.getMethodDescriptors();
			// The array is sized to every method descriptor, so a descriptor without a Method
			// leaves a null slot at the end.
			numberOfOperations = methods.length;
			result = new MBeanOperationInfo[numberOfOperations];

			if(methods != null)
			{
				for(int i=0; i < methods.length; i++)
				{
					Method method = methods[i].getMethod();

					if(method != null)
					{
						// Each exported method becomes a JMX operation that invoke() later
						// dispatches to the active users object.
						result[currentOperation++] = (new MBeanOperationInfo("CCActiveUsers method:" + method.getName(), method));
					}
				}
			}
		}
		catch(Exception ignored)
		{

		}

		this.additionalOperations = result;
		return result;
	}

	/**
	 * Extract the MBeanOperationInfo for the standard service lifecycle operations
	 * (create, start, stop, destroy) of this mbean.
	 * @return the array of MBeanOperarationInfo describing the lifecycle operations.
	 */
	protected synchronized MBeanOperationInfo[] getOperationInfo()
	{
		try {
			// Must match the four lifecycle entries filled in below; a fifth would overflow the
			// array.
			int numberOfOperations = 4; // 4 standard mbean operations...
			int currentOperation  = 0;

			if(this.operations == null)
			{
				this.operations = new MBeanOperationInfo[numberOfOperations];
				Class thisClass = this.getClass();
				Class paramTypes[] = new Class[0];

				Method aMethod = thisClass.getMethod("create", paramTypes);
				this.operations[currentOperation++] =
					new MBeanOperationInfo("The Jboss Service.create", aMethod);

				aMethod = thisClass.getMethod("start", paramTypes);
				this.operations[currentOperation++] =
					new MBeanOperationInfo("The Jboss Service.start", aMethod);

				aMethod = thisClass.getMethod("stop", paramTypes);
				this.operations[currentOperation++] =
					new MBeanOperationInfo("The Jboss Service.stop", aMethod);

				aMethod = thisClass.getMethod("destroy", paramTypes);
				this.operations[currentOperation++] =
					new MBeanOperationInfo("The Jboss Service.destroy", aMethod);

			}

			return this.operations;
		}
		catch(Exception e)
		{
			// If any lifecycle method cannot be found by reflection, no lifecycle operations are
			// advertised at all.
			return new MBeanOperationInfo[0];
		}
	}

	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception
	{
		super.preRegister(server, name);

		// Initialize the operation info
		this.getOperationInfo();
		return name;
	}

	public void startService() throws Exception
	{
		this.log.info("Starting CCActiveUsers service");

		// The object is keyed by this service's canonical ObjectName, which is also the RPC
		// handler name used for clustering.
		this.activeUsers = new CCActiveUsersObject(this.getServiceHAName());

		try {
			if(this.jndiName != null)
			{
				this.bind();
			}
		}
		catch(NamingException ignored)
		{
			// A JNDI failure does not stop startup; the service runs without a JNDI binding.
			this.log.warn("Unable to bind object you may have some throubles. exception " + ignored.toString());
		}

		// Clustering is attempted only when a non-blank partition name is configured.
		if(this.partitionName != null && this.partitionName.trim().length() > 0)
			{
				//try to find the partition that we have defined there..
				this.partition = this.findHAPartitionWithName(this.partitionName);
				this.activeUsers.setHAPartition(this.partition);

				if(this.activeUsers != null)
				{
					if( this.partition != null && this.activeUsers.getCCActiveUsersClusterRPCHandler() != null)
					{
						// The handler is registered under the same service name that stopService
						// later uses to unregister it.
						this.partition.registerRPCHandler(this.getServiceHAName(), this.activeUsers.getCCActiveUsersClusterRPCHandler());

					}
				}
			}
	
	}

	public void stopService()
	{
		this.log.info("Stopping CCActiveUsers service");

		try {
			if(this.jndiName != null)
			{
				this.unbind();
			}
		}
		catch(NamingException ignored)
		{
		}

		if(this.partition != null)
		{
			if(this.activeUsers != null)
			{
				if( this.activeUsers.getCCActiveUsersClusterRPCHandler() != null)
				{
					this.partition.unregisterRPCHandler(this.getServiceHAName(), this.activeUsers.getCCActiveUsersClusterRPCHandler());
				}
			}

			// The partition is cleared so that a later stop without a start does not unregister
			// twice.
			this.partition = null;
		}

		this.activeUsers = null;
	}

	public void setPartitionName(String partitionName)
	{
		// Configuration changes are ignored while the service is in state 2 or 3.
		if(this.getState() != STARTED && this.getState() != STARTING)
		{
			this.partitionName = partitionName;
		}
	}

	public String getPartitionName()
	{
		return this.partitionName;
	}

	public String getJndiName()
	{
		return this.jndiName;
	}

	public void setJndiName(String name) throws NamingException {
		if(this.getState() != STARTED && this.getState() != STARTING)
		{
			this.jndiName = name;
		}
	}

	public String getJndiProperties()
	{
		return (this.jndiProperties != null) ? this.jndiProperties.toString() : this.jndiPropertiesAsString;
	}

	public void setJndiProperties(String unparsedProperties) throws Exception
	{
		if(this.getState() != STARTED && this.getState() != STARTING)
		{
			if(unparsedProperties != null && unparsedProperties.trim().length() > 0)
			{
				this.jndiPropertiesAsString	= unparsedProperties;

				// create our new properties object from the system properties
				Properties jndiPropertiesTemp = new Properties(System.getProperties());

				// tokenize our incoming unparsed properties on the ; delimiter,
				// and handle each new name=value pair as necessary
				StringTokenizer pairTokenizer = new StringTokenizer(unparsedProperties, ";");
				while(pairTokenizer.hasMoreTokens())
				{
					String token = pairTokenizer.nextToken();

					if (token != null && token.indexOf("=") != -1)
					{
						// if token is valid and contains a = delimiter, then parse
						// out the name value pair, and handle it
						String key = token.substring(0,token.indexOf("="));
						// A pair such as "a=b=c" yields key "a" and value "b=c"; "a=" yields an
						// empty value. Tokens without '=' are skipped.
						String value = token.substring(Math.min(token.indexOf("=")+1, token.length()), token.length());

						if (key != null && value != null)
						{
							// handle all the case where we're good to go, and store value to return
							jndiPropertiesTemp.put(key,value);
						}
					}
				}

				this.jndiProperties = jndiPropertiesTemp;
			}
		}
	}

	public String getServiceHAName()
	{
		return this.getServiceName().getCanonicalName();
	}

	/**
	 * Support DynamicMBean interface
	 */
	public MBeanInfo getMBeanInfo()
	{

		String classname = this.getClass().getName();
		String description = "CCActiveUsers MBean";

		MBeanConstructorInfo[] constructors = null;
		MBeanNotificationInfo[] notifications = null;
		MBeanOperationInfo[] mbeanOperations = this.getOperationInfo();
		MBeanOperationInfo[] singletonOperations = this.getAdditionalOperationInfo();

		// Advertised operations are the four lifecycle ones followed by those of
		// ActiveUsersJMXExportable.
		MBeanOperationInfo[] resultOperations = new MBeanOperationInfo[mbeanOperations.length + singletonOperations.length];
		System.arraycopy(mbeanOperations, 0, resultOperations, 0, mbeanOperations.length);
		System.arraycopy(singletonOperations, 0, resultOperations, mbeanOperations.length, singletonOperations.length);

		MBeanInfo result = new MBeanInfo(classname,
											description,
											this.attributes,
											constructors,
											resultOperations,
											notifications);
		return result;

	}

	/**
	 * Support DynamicMBean interface
	 */
	public Object getAttribute(String attribute)
		throws AttributeNotFoundException, MBeanException, ReflectionException
	{
		Object result = null;

		// LicenseJndiName is advertised as an attribute but is not handled here, so reading it
		// throws AttributeNotFoundException.
		if(attribute.equals("JndiName"))
		{
			result = this.getJndiName();
		}
		else if(attribute.equals("JndiProperties"))
		{
			result = this.getJndiProperties();
		}
		else if(attribute.equals("PartitionName"))
		{
			result = this.getPartitionName();
		}
		else
		{
			throw new AttributeNotFoundException("Unknown attribute " + attribute + " is requested");
		}

		return result;
	}

	/**
	 * Support DynamicMBean interface
	 */
	public AttributeList getAttributes(String[] attributes)
	{
		AttributeList result = new AttributeList();
		for(int i=0; i < attributes.length; i++)
		{
			String name = attributes[i];
			try
			{
				Object value = this.getAttribute(name);
				Attribute attr = new Attribute(name, value);
				result.add(attr);
			}
			catch(Exception e)
			{
				// An unreadable attribute is logged and left out, so the result may hold fewer
				// entries than were requested.
				this.log.error("Failed to find attribute " + name, e);
			}
		}
		return result;
	}

	/**
	 * Support DynamicMBean interface
	 */
	public void setAttribute(Attribute attribute)
		throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException
	{
		String name = attribute.getName();
		if(name.equals("JndiName"))
		{
			try {
				// Any value is turned into a String with toString(); a null value throws
				// NullPointerException, which is not wrapped here.
				this.setJndiName(attribute.getValue().toString());
			}
			catch(NamingException e)
			{
				throw new MBeanException(e);
			}
		}
		else if(name.equals("JndiProperties"))
		{
			try
			{
				this.setJndiProperties(attribute.getValue().toString());
			}
			catch(Exception e)
			{
				throw new MBeanException(e);
			}
		}
		else if(name.equals("PartitionName"))
		{
			try
			{
				this.setPartitionName(attribute.getValue().toString());
			}
			catch(Exception e)
			{
				throw new MBeanException(e);
			}
		}
		else
		{
			throw new AttributeNotFoundException("Unknown attribute " + attribute + " is requested");
		}

	}

	/**
	 * Support DynamicMBean interface
	 */
	public AttributeList setAttributes(AttributeList attributes)
	{
		AttributeList result = new AttributeList();
		// Only the attributes that were applied without an exception appear in the returned list.
		for(int i=0; i < attributes.size(); i++)
		{
			Attribute attr = (Attribute)attributes.get(i);
			try
			{
				this.setAttribute(attr);
				result.add(attr);
			}
			catch(Exception ignored)
			{
			}
		}
		return result;
	}

	/**
	 * Invoke a lifecycle operation on this mbean or an operation on the active users object
	 */
	public Object invoke(String actionName,
						 Object[] params,
						 String[] signature)
	throws MBeanException, ReflectionException
	{
		Object result = null;

		// Move to the state I need - wrap in MBeanException any exception
		if( actionName.equals("create") )
		{
			 try
			 {
				 super.create();
			 }
			 catch(Exception e)
			 {
				 throw new MBeanException(e);
			 }
		}
		else if( actionName.equals("start"))
		{
			 try
			 {
				 super.start();
			 }
			 catch(Exception e)
			 {
				 throw new MBeanException(e);
			 }
		}
		else if(actionName.equals("stop"))
		{
			 try
			 {
				 super.stop();
			 }
			 catch(Exception e) // lifecycle exception
			 {
				 throw new MBeanException(e);
			 }
		}
		else if(actionName.equals("destroy"))
		{
			 try
			 {
				 super.destroy();
			 }
			 catch(Exception e) // lifecycle exception
			 {
				 throw new MBeanException(e);
			 }
		}
		else
		{
			// Invoke the method on the active users object
			try
			{
				@SuppressWarnings("unchecked") // these types are defined beforehand
				ArrayList paramClasses = new ArrayList();
				if(params != null) {
					for(int i=0; i < params.length; i++) {
						// A null argument is assumed to be a String when the method signature is
						// looked up.
						if(params[i] == null) {
							paramClasses.add(String.class);
						}
						else {
							// The lookup uses runtime classes, so a primitive parameter such as
							// int will not match a boxed Integer argument.
							paramClasses.add(params[i].getClass());
						}
					}
				}
				final Method invokeMethod =
						ActiveUsersJMXExportable.class.getMethod(actionName,
						(Class[])paramClasses.toArray(new Class[0]));
				if(invokeMethod == null) {
					throw new JMRuntimeException("Invalid state, don't know about op=" +
							actionName);
				}
				try {
					return invokeMethod.invoke(this.activeUsers, params);
				}
				catch (final InvocationTargetException e) {
					//
					// Well, here we have the original exception thrown by a target Method. It was
					// just wrapped by reflection into InvocationTargetException. Let's unwrap it
					// here.
					//
					if (e.getTargetException() != null) {
						// Only the target exception's text is passed on, not the exception itself;
						// the outer catch then wraps it in a ReflectionException.
						throw new JMRuntimeException("Method throws exception: " +
							e.getTargetException().toString());
					} else {
						throw new JMRuntimeException("Method throws exception: " +
							e.toString());
					}
				}
			}
			catch(final Exception e) {
				throw new ReflectionException(e, actionName + " failed");
			}

		}

		return result;
	}

	/*
	** Internal implementation stuff
	 */
	private void bind() throws NamingException
	{
		// Bind the active users object under the configured jndi name
		InitialContext ctx = (this.jndiProperties != null) ? new InitialContext(this.jndiProperties) : new InitialContext();
		Name fullName = ctx.getNameParser("").parse(this.jndiName);

		Object obj = NonSerializableFactory.lookup(fullName);
		// The active users object is rebound unless a CCActiveUsers instance is already bound
		// under this name.
		if( (obj == null) || (!(obj instanceof CCActiveUsers) ) )
		{
			this.log.info("Bind " + this.getClass() + " with jndi name=" + fullName);
			// NonSerializableFactory keeps the live object in memory, so JNDI lookups get this
			// instance rather than a serialized copy.
			NonSerializableFactory.rebind(fullName, this.activeUsers, true);
		}
	}

	private void unbind() throws NamingException
	{
		// Unbind the active users object if it is bound under the configured jndi name
		InitialContext ctx = (this.jndiProperties != null) ? new InitialContext(this.jndiProperties) : new InitialContext();
		Name fullName = ctx.getNameParser("").parse(this.jndiName);

		Object obj = NonSerializableFactory.lookup(fullName);

		if( this.activeUsers != null )
		{
			// The name is unbound only if it holds an instance of the active users object's class.
			if( (obj != null) && (this.activeUsers.getClass().isAssignableFrom(obj.getClass())) )
			{
				this.log.info("Unbind " + obj.getClass() + " with jndi name=" + fullName);
				ctx.unbind(fullName);
				NonSerializableFactory.unbind(fullName);
			}
		}
	}

	/**
	 * Returns the HAPartition with the specified name if it exists, or null else;
	 **/
	protected HAPartition findHAPartitionWithName(String partitionName) throws Exception
	{
		HAPartition result = null;
		QueryExp exp = Query.and(
									Query.eq( Query.classattr(), Query.value( ClusterPartition.class.getName()) ),
									Query.match( Query.attr("PartitionName"), Query.value(partitionName) )
								);
		// Matches ClusterPartition MBeans by class and partition name; if several match, the first
		// one returned by the iterator is used.
		Set mbeans = this.getServer().queryMBeans(null, exp);
		if( (mbeans != null) && (mbeans.size() > 0) )
		{
			ObjectInstance inst = (ObjectInstance)mbeans.iterator().next();
			ClusterPartitionMBean cp = (ClusterPartitionMBean)MBeanProxy.get(
					ClusterPartitionMBean.class,
					inst.getObjectName(),
					this.getServer());

			result = cp.getHAPartition();
		}

		return result;
	}


}
