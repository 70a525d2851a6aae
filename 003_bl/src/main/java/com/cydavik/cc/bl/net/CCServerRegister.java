/*
 * Runs a CCServer implementation as a JBoss service MBean and publishes its export object in JNDI.
 * Configuration arrives as string attributes, either through the setters or through setAttribute:
 * ObjectType and ConfiguratorType create instances from class names, while PortNumbers and Options
 * are parsed into an int array and a Hashtable that startService hands to the server. startService
 * runs configure, init, an optional JNDI bind and start, then joins a named cluster partition;
 * stopService undoes these steps. The MBean interface exposes the four lifecycle operations plus
 * the public methods of the server's JMX exporter, and invoke dispatches to them by reflection.
 */
package com.cydavik.cc.bl.net;

import com.cydavik.cc.bl.net.server.CCDefaultServerExportObject;
import com.cydavik.cc.bl.net.server.CCServer;
import com.cydavik.cc.bl.net.server.CCServerBindingListener;
import com.cydavik.cc.bl.net.server.CCServerContext;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.MBeanAware;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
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
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.jboss.ha.framework.interfaces.HAPartition;
import org.jboss.ha.framework.server.ClusterPartition;
import org.jboss.ha.framework.server.ClusterPartitionMBean;
import org.jboss.mx.util.MBeanProxy;
import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * This class start CCServer and register it's exported object in JBoss JNDI system
 */
@SuppressWarnings("unchecked")
public class CCServerRegister extends ServiceMBeanSupport implements DynamicMBean{
	/** If jndi name specified, then export object will be bound in jboss jndi
	 * context
	 */
	protected String 		jndiName;
	/** Class implmenting CCServer interface
	 */
	protected CCServer 		server;
	/** Class implemeting server configurator
	 */
	private CCServerConfigurator configurator;
	/** This is array of ports where server should listen
	 */
	protected int[] 				portNumbersAsIntegers;
	/** String representation of port numbers
	 */
	protected String 		portNumbers;

	/** Options passed to the init methods of the server
	 */
	protected String 		options;
	/**
	 * Hashtable representation of options
	 */
	protected Hashtable 	optionsAsHashtable;

	/** This is pointer to HAPartition if this server supports clustering
	 */
	protected HAPartition partition;

	/**
	 * The name of the cluster partition; only changeable while the service is not starting or started
	 */
	private String partitionName;

	/**
	 * JMX attributes to expose
	 */
	private MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[] {
		new MBeanAttributeInfo("JndiName", "java.lang.String", "The jndi name of CC server export object", true, false, false),
		new MBeanAttributeInfo("ObjectType", "java.lang.String", "The class name of CC server object", true, false, false),
		new MBeanAttributeInfo("ConfiguratorType", "java.lang.String", "The class name of the configurator class for this server", true, false, false),
		new MBeanAttributeInfo("PortNumbers", "java.lang.String", "The ports where server will listen", true, false, false),
		new MBeanAttributeInfo("Options", "java.lang.String", "The server options", true, false, false),
		new MBeanAttributeInfo("PartitionName", "java.lang.String", "The partition name eg. cluster. Null if cluster not supported by this bean", true, false, false)
	};

	/**
	 * JMX operation to expose
	 */
	private MBeanOperationInfo[] operations;
	/**
	 * Filled by getAdditionalOperationInfo from the methods of the server's JMX exporter, then
	 * returned unchanged by every later call.
	 */
	private	MBeanOperationInfo[] additionalOperations;

	/**
	 * Builds descriptors for the public no-argument create, start, stop and destroy methods of the
	 * runtime class and caches them in operations. The method is synchronized, so two first calls
	 * cannot both build the array. If any lookup throws, an empty array is returned so that
	 * getMBeanInfo still works.
	 */
	protected synchronized MBeanOperationInfo[] getOperationInfo(){
		try{
			if(operations == null){
				int numberOfOperations 	= 4;
				int currentOperation 	= 0;

				operations = new MBeanOperationInfo[numberOfOperations];

				//Create MBeanOperationInfo for create method
				Class thisClass 	= this.getClass();
				// An empty parameter list selects the no-argument overloads.
				Class[] parameterTypes = new Class[0];
				Method createMethod 	= thisClass.getMethod("create", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.create",createMethod);

				//Create MBeanOperationInfo for start method
				Method startMethod 	= thisClass.getMethod("start", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.start",startMethod);

				//Create MBeanOperationInfo for stop method
				Method stopMethod 	= thisClass.getMethod("stop", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.stop",stopMethod);

				//Create MBeanOperationInfo for destroy method
				Method destroyMethod 	= thisClass.getMethod("destroy", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.destroy",destroyMethod);
			}
			return operations;
		}
		catch(Exception ex){
			//No operations are exposed if reflection fails
		}
		return new MBeanOperationInfo[0];
	}

    /**
     * Builds the lifecycle operation cache at registration, before any client asks for MBeanInfo.
     * The name supplied by the MBean server is returned unchanged.
     */
    public ObjectName preRegister(MBeanServer server, ObjectName name)throws Exception {
        super.preRegister(server, name);
    	getOperationInfo();
        return name;
    }

    public void startService() throws Exception {
    	try{

    		if(this.server != null){
        		if(this.configurator != null){
        			// The configurator sees the server before init, so anything it sets is in
        			// place when init reads the options.
        			this.configurator.configure(this.server);
        		}

        		// The options parsed by setOptions reach the server here. If Options was never
        		// set, the context receives a null table.
        		this.server.init(new CCServerContext(this.optionsAsHashtable));
        		if(this.jndiName != null){
            		// Binding happens before start. If bind throws NameAlreadyBoundException,
            		// control jumps to the catch below, so start is skipped for this instance
            		// while the cluster step still runs.
            		bind();
        		}
        		this.server.start(this.portNumbersAsIntegers);
    		}
    	}
    	catch(NameAlreadyBoundException ex){
    		//Object already bound, just ignore
    		this.log.info("Instance already bound from another server instance");
    	}

    	//Now get cluster from jboss
    	if(partitionName != null && partitionName.trim().length() > 0){
        	// This block assumes server is set; with a partition name but no ObjectType it throws
        	// NullPointerException. The partition may also be null if no matching ClusterPartition
        	// is found; then no handler is registered.
        	this.partition = findHAPartitionWithName(partitionName);
        	// The partition is passed on even when the lookup found none, together with the HA
        	// name that keys the RPC handler.
        	this.server.setHAPartition(partition);
        	this.server.setServiceHAName(this.getServiceHAName());
        	if(this.partition != null && this.server.getServerClusterRPCHandler() != null){
        		this.partition.registerRPCHandler(getServiceHAName(),this.server.getServerClusterRPCHandler());
        	}
    	}
    }

    /**
     * Unbinds before stop and destroy and ignores naming errors, so shutdown continues even when
     * unbinding fails.
     */
    public void stopService() {
    	if(this.server != null){
    		if(this.jndiName != null){
    			try{this.unbind();}catch(NamingException ex){}
    		}
    		this.server.stop();
    		this.server.destroy();
    	}

    	//Now , unsubscribe from jboss cluster
    	if(this.partition != null){
        	// The same HA name and handler used in startService are passed here, so the partition
        	// removes that exact registration.
        	if(this.server.getServerClusterRPCHandler() != null){
        		this.partition.unregisterRPCHandler(getServiceHAName(), this.server.getServerClusterRPCHandler());
        	}
    		// Clearing the field makes a repeated stopService skip this block.
    		this.partition = null;
    	}
    }

    /**
     * The canonical form orders the key properties, so register and unregister always get the same
     * string for the same ObjectName.
     */
    public String getServiceHAName(){
    	return this.getServiceName().getCanonicalName();
    }

    public void setPartitionName(String partitionName){
    	// A change made while STARTING or STARTED is silently dropped. A new name only takes
    	// effect at the next startService after a stop.
    	if(this.getState() != STARTED && this.getState() != STARTING)
    		this.partitionName = partitionName;
    }

    public String getPartitionName(){
    	return this.partitionName;
    }

    /**
     * Called by bind. An export object that implements MBeanAware is told which service class and
     * ObjectName own it before it is published. Returns null when no ObjectType was set.
     */
    public CCServerExportObject getServerExportObject(){
    	if(this.server != null){
	    	CCServerExportObject exportObject = this.server.getServerExportObject();
	    	if(exportObject instanceof MBeanAware){
	    		((MBeanAware)exportObject).setServiceClass(this.getClass());
	    		((MBeanAware)exportObject).setServiceName(this.getServiceName());
	    	}
	    	return exportObject;
    	}
    	else return null;
    }

    public String getObjectType(){
    	// Returns an empty string rather than null when no server has been created.
    	if(this.server == null)return "";
    	else return this.server.getClass().getName();
    }

    public void setObjectType(String objectType) throws Exception{
    	// The class is loaded by name, checked against CCServer and built through its public
    	// no-argument constructor. Each call replaces the previous server instance.
    	Class clazz = Class.forName(objectType);
    	if(!CCServer.class.isAssignableFrom(clazz))
    		throw new Exception("Class " + clazz + " doesn't implements " + CCServer.class.getName());
    	this.server = (CCServer)clazz.newInstance();
    }

    public String getConfiguratorType(){
    	if(this.configurator == null)return "";
    	else return this.configurator.getClass().getName();
    }

    public void setConfiguratorType(String configuratorType) throws Exception{
    	// Same pattern as setObjectType, for the configurator that startService applies before
    	// init.
    	Class clazz = Class.forName(configuratorType);
    	if(!CCServerConfigurator.class.isAssignableFrom(clazz))
    		throw new Exception("Class " + clazz + " doesn't implements " + CCServerConfigurator.class.getName());
    	this.configurator = (CCServerConfigurator)clazz.newInstance();
    }

    public void setPortNumbers(String portNumbers) throws Exception{
    	// The string is stored before parsing. When a token fails, getPortNumbers returns the new
    	// string while portNumbersAsIntegers keeps its previous value.
    	this.portNumbers = portNumbers;

    	//Parse port numbers to integer array
    	StringTokenizer tokenizer = new StringTokenizer(portNumbers," ,;");
    	ArrayList list = new ArrayList();

    	while(tokenizer.hasMoreTokens()){
    		String port = tokenizer.nextToken();
    		list.add(port);
    	}

    	int[] portNumbersAsIntegers = new int[list.size()];
    	Iterator iterator = list.iterator();
    	int index = 0;
    	while(iterator.hasNext()){
    		String port = (String)iterator.next();
    		try{
    			// No range check is made, so "0" or "70000" are accepted. A token like "80a" ends
    			// the whole call with a NumberFormatException that names the token.
    			int intPort = Integer.parseInt(port);
    			portNumbersAsIntegers[index] = intPort;
    			index ++;
    		}
    		catch(NumberFormatException ex){
    			throw new NumberFormatException("'" + port + "' is not valid port number");
    		}
    	}
    	// Assigned only after every token has parsed.
    	this.portNumbersAsIntegers = portNumbersAsIntegers;
    }

    public String getPortNumbers(){
    	return this.portNumbers;
    }



    public String getJndiName(){
		return jndiName;
	}

	/**
	 * Only stores the name; the binding itself happens in startService.
	 */
	public void setJndiName(String jndiName) throws NamingException{
		this.jndiName = jndiName;
	}

	public String getOptions(){
		if(this.options == null)return "";
		else
		return this.options;
	}

	/**
	 * Parses key=value pairs separated by ';' or ','. For example, "a=1; b=,c,=x" gives a->"1" and
	 * b->"", while "c" (no '=') and "=x" (empty key) are dropped. Keys are trimmed but values are
	 * not, so "a= 1" stores " 1", and a value cannot contain ';' or ','. A null argument leaves
	 * the previous table in place.
	 */
	public void setOptions(String options) throws Exception{
		this.options = options;
		if(options != null){

			//Parse options
    		this.optionsAsHashtable = new Hashtable();
			StringTokenizer tokenizer = new StringTokenizer(options,";,");

			while(tokenizer.hasMoreTokens()){
				String token = tokenizer.nextToken();
				int index = token.indexOf('=');
				if(index != -1){
					String key = token.substring(0,index);
					key = key.trim();
					if(key.length() > 0){
						// An '=' at the end of the token stores an empty value.
						if(index + 1 < token.length()){
							String value = token.substring(index + 1,token.length());
							this.optionsAsHashtable.put(key,value);
						}
						else{
							this.optionsAsHashtable.put(key,"");
						}
					}
				}
			}
		}
	}

	//DynamicMBean implementation
	public MBeanInfo getMBeanInfo(){
		// Rebuilt on every call: the lifecycle operations come first, followed by the exporter's
		// methods. No constructors or notifications are declared.
		String classname 			= this.getClass().getName();
		String description 			= "This is a mbean that start server and bounds it's export object in jboss jndi system";
		MBeanConstructorInfo[] 		constructors 	= null;
		MBeanNotificationInfo[] 	notifications 	= null;
		MBeanOperationInfo[] mbeanOperations 		= this.getOperationInfo();
		MBeanOperationInfo[] serverOperations 		= this.getAdditionalOperationInfo();

		MBeanOperationInfo[] resultOperations = new MBeanOperationInfo[mbeanOperations.length +
		                                                               serverOperations.length];

		//Copy mbean operations
		System.arraycopy(mbeanOperations,0,resultOperations,0,mbeanOperations.length);

		//Copy CCServer operations
		System.arraycopy(serverOperations,0,resultOperations,mbeanOperations.length,serverOperations.length);

		return new MBeanInfo(classname,description,attributes,constructors,resultOperations,notifications);
	}

    public Object getAttribute(String attribute) 	throws AttributeNotFoundException,
    													MBeanException,
    													ReflectionException{
    	Object result = null;

    	// The names here match those declared in the attributes array; any other name raises
    	// AttributeNotFoundException.
    	if(attribute.equals("JndiName"))result 				= this.getJndiName();
    	else if(attribute.equals("ObjectType"))result 		= this.getObjectType();
    	else if(attribute.equals("PortNumbers"))result 		= this.getPortNumbers();
    	else if(attribute.equals("Options"))result 			= this.getOptions();
    	else if(attribute.equals("PartitionName"))result 	= this.getPartitionName();
    	else if(attribute.equals("ConfiguratorType"))result = this.getConfiguratorType();
    	else throw new AttributeNotFoundException("Unknown attribute "  + attribute + " is requested");

    	return result;
    }

    public AttributeList getAttributes(String[] attributes){
    	// Unknown or failing names are logged and left out, so the result can be shorter than the
    	// request.
    	AttributeList result = new AttributeList();

    	for(int i = 0;i < attributes.length;i ++){
    		String name = attributes[i];
    		try{
    			Object value = this.getAttribute(name);
    			Attribute attr = new Attribute(name,value);
    			result.add(attr);
    		}
    		catch(Exception ex){
    			this.log.error("Failed to find attribute " + name,ex);
    		}
    	}
    	return result;
    }

    public void setAttribute(Attribute attribute) 	throws AttributeNotFoundException,
														InvalidAttributeValueException,
														MBeanException,
														ReflectionException{

    	// Each value is converted to a string and passed to the matching setter. Checked failures
    	// from the setters are wrapped in MBeanException, so a bad port token or an unknown class
    	// name reaches the JMX caller.
    	String name = attribute.getName();

    	if(name.equals("JndiName")){
    		try{this.setJndiName(attribute.getValue().toString());}
    		catch(NamingException ex){throw new MBeanException(ex);}
    	}
    	else if(name.equals("ObjectType")){
    		try{this.setObjectType(attribute.getValue().toString());}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if(name.equals("PortNumbers")){
    		try{this.setPortNumbers(attribute.getValue().toString());}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if(name.equals("Options")){
    		try{this.setOptions(attribute.getValue().toString());}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if(name.equals("PartitionName")){
    		try{this.setPartitionName(attribute.getValue().toString());}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if("ConfiguratorType".equals(name)){
    		try{this.setConfiguratorType(attribute.getValue().toString());}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else throw new AttributeNotFoundException("Unknown attribute "  + attribute + " is requested");
    }

    public AttributeList setAttributes(AttributeList attributes){
    	// Returns only the attributes that were applied. Failures are dropped without logging, so
    	// callers must compare the result with their input to detect them.
    	AttributeList result = new AttributeList();
    	for(int i = 0;i < attributes.size();i ++) {
    		Attribute attr = (Attribute)attributes.get(i);
    		try{
    			this.setAttribute(attr);
    			result.add(attr);
    		}
    		catch(Exception ex){}
    	}
    	return result;
    }

    public Object invoke(	String 		actionName,
    					  	Object[] 	params,
    					  	String[] 	signature)throws MBeanException,
    												 ReflectionException{
    	// The four lifecycle names go to ServiceMBeanSupport, which calls createService,
    	// startService and the rest. Any other name is looked up on the server's JMX exporter.
    	// When there is no exporter, an unknown name returns null.
    	Object result = null;

    	if(actionName.equals("create")){
    		try{super.create();}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if(actionName.equals("start")){
    		try{super.start();}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if(actionName.equals("stop")){
    		try{super.stop();}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if(actionName.equals("destroy")){
    		try{super.destroy();}
    		catch(Exception ex){throw new MBeanException(ex);}
    	}
    	else if(this.server != null && this.server.getServerJMXExporter() != null){
    		try {
    			ArrayList paramClasses = new ArrayList();

    			if(params != null)
    			for(int i = 0;i < params.length;i ++){
    				// A null argument has no readable type, so it is matched as a String
    				// parameter.
    				if(params[i] == null)paramClasses.add(String.class);
    				else paramClasses.add(params[i].getClass());
    			}

    			// getMethod needs the exact parameter types, so an Integer argument matches a
    			// parameter declared as Integer but not one declared as int. A missing method
    			// throws NoSuchMethodException, which the outer catch turns into
    			// ReflectionException.
    			Method invokeMethod = this.server.getServerJMXExporter().getClass().getMethod(actionName,(Class[])paramClasses.toArray(new Class[0]));
        		if(invokeMethod != null){
        			try{
        				//return invoke class method
        				return invokeMethod.invoke(this.server.getServerJMXExporter(),params);
        			}
        			catch(InvocationTargetException ex){
        				// Only the text of the target exception is kept. The JMRuntimeException
        				// thrown here is also caught below and wrapped in ReflectionException.
        				if(ex.getTargetException() != null)
        					throw new JMRuntimeException("Method throws exception: " + ex.getTargetException().toString());
        				else
        					throw new JMRuntimeException("Method throws exception: " + ex.toString());
        			}
        		}
        		else throw new JMRuntimeException("Invalid state, don't know about op=" + actionName);
			}
    		catch(Exception ex){
    			throw new ReflectionException(ex,actionName + " failed");
    		}
    	}
    	return result;
    }

    /**
     * Bind export object in jndi
     * @throws NamingException
     */
	private void bind() throws NamingException {
		Name fullName;
		InitialContext ctx;

		ctx = new InitialContext();
		// The configured name is parsed with the initial context's name parser. startService calls
		// bind only when jndiName is non-null.
		fullName = ctx.getNameParser("").parse(jndiName);

		Object obj = NonSerializableFactory.lookup(fullName);
		// An entry that already holds an export object is left in place and nothing is rebound.
		if(obj == null || !CCServerExportObject.class.isAssignableFrom(obj.getClass())){
			CCServerExportObject exportObject = this.getServerExportObject();
			// When the server provides no export object, a default one that carries just the port
			// array is published.
			if(exportObject == null){
				//Create default export object because server didn't create it
				exportObject = new CCDefaultServerExportObject(this.portNumbersAsIntegers);
			}

			//If export object will be notified before and after bind() operation
			if(exportObject instanceof CCServerBindingListener)
				((CCServerBindingListener)exportObject).beforeBind();

			this.log.info("Bind " + exportObject.getClass() + " with jndi name=" + fullName);
			// NonSerializableFactory keeps the object in memory and binds a reference to it in
			// JNDI, so the export object does not have to be serializable.
			NonSerializableFactory.rebind(fullName, exportObject,true);

			//If export object will be notified before and after bind() operation
			if(exportObject instanceof CCServerBindingListener)
				((CCServerBindingListener)exportObject).afterBind(fullName);
		}
	}

	/**
	 * Unbind export object from jndi
	 * @throws NamingException
	 */
	private void unbind() throws NamingException {
		Name fullName;
		InitialContext ctx;

		ctx = new InitialContext();
		fullName = ctx.getNameParser("").parse(jndiName);

		Object obj = NonSerializableFactory.lookup(fullName);
		// Only an export object is removed; any other object under this name is left alone. Both
		// the JNDI binding and the factory's in-memory entry are cleared, so a later bind starts
		// from nothing.
		if(obj != null && obj instanceof CCServerExportObject){
			this.log.info("Unbind " + obj.getClass() + " with jndi name=" + fullName);

			ctx.unbind(fullName);
			NonSerializableFactory.unbind(fullName);
		}
	}

	/**
	 * This method will locate HAPartition with partitionName in inner
	 * jboss context
	 * @param partitionName
	 * @return the HAPartition found, or null if there is none
	 */
	protected HAPartition findHAPartitionWithName(String partitionName)throws Exception
	{
	   HAPartition result 	 = null;
	   ClusterPartitionMBean cp = null;

	   //Create query for ClusterPartition with PartitionName
	   QueryExp exp = Query.and(Query.eq(Query.classattr(), Query.value(ClusterPartition.class.getName())),
	                               Query.match(Query.attr("PartitionName"),Query.value(partitionName)));

		//Query all the beans
		Set mbeans = this.getServer().queryMBeans(null,exp);
		// Query.match treats * and ? in the name as wildcards. When several partitions match, the
		// one the set iterator yields first is used.
		if(mbeans != null && mbeans.size() > 0){
			ObjectInstance inst = (ObjectInstance)mbeans.iterator().next();

	    	//This is ClusterPartition bean
	        cp = (ClusterPartitionMBean) MBeanProxy.get(ClusterPartitionMBean.class, inst.getObjectName(), this.getServer());
	        // The proxy calls the ClusterPartition MBean through the MBean server to obtain its
	        // HAPartition.
	        result = cp.getHAPartition();
		}
	    return result;
	}

	private MBeanOperationInfo[] getAdditionalOperationInfo(){
		// The cache is set only once a server with an exporter exists. Calls made before that
		// return an empty array, and a later call builds the list.
		if(this.additionalOperations != null)return additionalOperations;

		int numberOfOperations 		= 0;
		int currentOperation 		= 0;

		if(this.server != null && this.server.getServerJMXExporter() != null){
			MBeanOperationInfo[] result = new MBeanOperationInfo[0];

			try{
				//Get the methods of the JMX exporter class, excluding those declared by Object
				BeanInfo info = Introspector.getBeanInfo(server.getServerJMXExporter().getClass(),Object.class);
				MethodDescriptor[] descriptors = info.getMethodDescriptors();

				numberOfOperations 				= descriptors.length;
				result 	= new MBeanOperationInfo[numberOfOperations];

				if(descriptors != null)
				for(int i = 0;i < descriptors.length;i ++){
					Method method = descriptors[i].getMethod();
					if(method != null){
						// The method's own signature becomes the operation signature, so invoke
						// can find it again by name and parameter types.
						result[currentOperation++] = new MBeanOperationInfo("CCServerRegister method:"   + method.getName(),method);
					}
				}
			}
			catch(Exception ex){
			}
			additionalOperations = result;
		}
		return  this.additionalOperations != null ? this.additionalOperations : new MBeanOperationInfo[0];
	}
}
