package com.cydavik.cc.bl.connection;

import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionListener;
import com.cydavik.cc.bl.connection.objects.CCConnectionRepository;
import com.cydavik.cc.bl.connection.objects.CCUserConnection;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.connection.objects.ConnectionRepository;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.ConnectionLogger;
import com.cydavik.cc.bl.reports.messagecodes.ConnectionMessageCode;
import com.cydavik.cc.bl.util.CCTimeable;
import com.cydavik.cc.bl.util.CCTimerThread;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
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
 * ConnectionRegister service tracks user connections in a connection repository,
 * binds the repository in the local jndi and expires connections that were never opened.
 *
 */
public class CCConnectionRegister extends ServiceMBeanSupport 
					implements DynamicMBean, CCTimeable {
	
	/**
	 * Timer id that onTime matches, so only this timer triggers the expiry of connections.
	 */
	protected static final String CC_EXPIRE_CONNECTIONS_TIMER_ID = "CC_EXPIRE_CONNECTIONS_TIMER_ID";
	/**
	 * Given in milliseconds and used both as the timer interval and as the attribute value; 300000
	 * ms is 5 minutes.
	 */
	public int allowedConnectionExpirationTime = 300000; // 5 Minutes
	protected String jndiName; 
	protected CCConnectionRepository repository;
	private CCTimerThread timer;
	private ConnectionLogger connectionLogger;
	protected HAPartition partition;
	private String partitionName;
	private String addConnectionListeners;
	
	/**
	 * Every attribute is declared as a readable String, even the expiration time, because the
	 * getters and setters convert to and from text.
	 */
	private MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[] {
		new MBeanAttributeInfo("JndiName", 
							   "java.lang.String", 
							   "The jndi name of CC connection export object", 
							   true, 
							   false, 
							   false),
        new MBeanAttributeInfo("AllowedConnectionExpirationTime", 
                "java.lang.String", 
                "The expiration time in miliseconds of allowed connections", 
                true, 
                false, 
                false),
		new MBeanAttributeInfo("PartitionName", 
				"java.lang.String", 
				"The partition name eg. cluster. Null if cluster not supported by this bean", 
				true, 
				false, 
				false),
		new MBeanAttributeInfo("AddConnectionListeners", 
				"java.lang.String", 
				"Connection listeners class names separated by ; or , used as initial connection listeners." +
				" Null if no initial listeners are needed", 
				true, 
				false, 
				false)				
    };
  
    
    /** The operation information */
    private MBeanOperationInfo[] operations;

    /**
     * Constructor, set up the connection logger
     */
    public CCConnectionRegister()
	{
		// The logger is set up in the constructor so expired connections can be logged once the
		// timer runs.
		connectionLogger = LoggerFactory.getConnectionLogger();		

	}
    
    
    /**
     * Builds the operation descriptors on first use only; synchronized so two callers cannot fill
     * the array at the same time.
     */
    protected synchronized MBeanOperationInfo[] getOperationInfo()
    {
        try
        {
            if (operations == null)
            {
                // Must equal the number of methods registered below, or the array will be too
                // short or leave null entries.
                int numberOfOperations = 5;
                int currentOperation = 0;
                operations = new MBeanOperationInfo[numberOfOperations];
                Class thisClass = this.getClass();
                // An empty parameter list, because every exposed operation takes no arguments.
                Class parameterTypes[] = new Class[0];

                Method method = thisClass.getMethod("getRegisteredUserConnections", parameterTypes);
                operations[currentOperation++] =
                new MBeanOperationInfo("Get Available User Connections", method);
              
                method = thisClass.getMethod("create", parameterTypes);
                operations[currentOperation++] =
                    new MBeanOperationInfo("The Jboss Service.create", method);

                method = thisClass.getMethod("start", parameterTypes);
                operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.start", method);

                method = thisClass.getMethod("stop", parameterTypes);
                operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.stop", method);

                method = thisClass.getMethod("destroy", parameterTypes);
                operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.destroy", method);
            }
        }
        catch (Exception e)
        {
            // When reflection fails, no operations are exposed and operations stays null, so the
            // next call tries again.
            return new MBeanOperationInfo[0];
        }
        return operations;
    }

    /**
     * When the mbean registers the operation information is set up.
     *
     * @param  server the mbean server
     * @param  name   the object name of this mbean
     *
     * @return the object name of this mbean
     */
    public ObjectName preRegister(MBeanServer server, ObjectName name)
    throws Exception
    {
        // The parent must register first; after that the operation descriptors are built once.
        super.preRegister(server, name);
       
        // Set up the operation information
        getOperationInfo();
        return name;
    }

    
    /**
     * this method will run every interval milis to clean all unused connections    
     */
    public void onTime(String timerID, long timeElapsed) {
    	// clean all connections that are not logged in for a while
    	if( CC_EXPIRE_CONNECTIONS_TIMER_ID.equals(timerID) ) {
      		// Only the expiry timer id leads to closing connections.
      		closeExpiredSessions();
    	}
    }
    
    
    /** Closes the connections that were allowed but never opened within their maximum idle time
     * 
     */
    protected synchronized void closeExpiredSessions() {

    	// Closes only connections that were allowed but never opened or closed, and only when idle
    	// logout is enabled for them.
    	try {
    		if(repository != null) {
    			CCUserConnection connection;
    			    			
    			Collection originalConnections = repository.getConnections();
    	  		    	
    			// Iterates over a copy, so closing a connection inside the loop does not change
    			// the collection being traversed.
    			ArrayList connections = new ArrayList( originalConnections );
    			for (Iterator iterator = connections.iterator(); iterator.hasNext();) {
    				connection = (CCUserConnection) iterator.next();
					if(!connection.isLogoutIdleUsersEnabled()){
						continue;
					}
    				long maxIdleTime = connection.getMaxIdleTime();
    				
    				// if connection was never opened ... checks from the time when it was allowed for the user
    				if(connection.getOpenedStartTime() <= 0 && connection.getClosedTime() <= 0) {
    					// For example, allowed at t=0 with a maxIdleTime of 60000 ms, the
    					// connection expires on the first tick after t=60000.
    					if(System.currentTimeMillis() - connection.getAllowedStartTime() > maxIdleTime){
    						try {
                                // A failure to close one connection is ignored, so the rest still
                                // get processed.
                                repository.closeConnection( connection.getConnectionID() );
                                connectionLogger.info(ConnectionMessageCode.CONNECTION_EXPIRED, connection , connection.getClosedTime() );
                            } catch (ConnectionManagerException e) {
                            }
                        }
    				}
				}
   			
    		}
    	}
    	catch (ConnectionManagerException e) {

    	}
    	
    }
    


    /**
     * on the service start ... then create a new repository if needed and bind it to jndi
     */
    protected void startService()
    throws Exception
    {
    	try {
    		// The repository and its initial listeners are created only once; if the repository
    		// survives a restart, it is reused.
    		if(repository == null) {
    			repository = new CCConnectionRepository();
    			if(addConnectionListeners != null) {
    				
    				// Class names may be separated by semicolons, commas or spaces.
    				StringTokenizer tk = new StringTokenizer( addConnectionListeners, ";, " );
    				while (tk.hasMoreTokens()) {
						try {
	    					String className = tk.nextToken();
						
							Class clazz = Class.forName(className);
							Object object = clazz.newInstance();
							// A class that does not implement CCConnectionListener is created but
							// not added, yet the info message below is still logged.
							if(object instanceof CCConnectionListener) {
								repository.addConnectionListener( (CCConnectionListener) object );
							}
							log.info(className + " instance added to initial connection listeners");
						} catch (Exception e) {
							log.warn("Exception occured while adding initial connection listeners", e);;
						}
					}
    			}
    		}
    		
        	if (jndiName != null) {
        		bind();
        	}
        
        	
        	// This if has no braces, so it guards only the nested repository block; the timer
        	// below starts in both cases.
        	if(partitionName != null && partitionName.trim().length() > 0) 
        	
        	if(repository != null) {
	        	// If no matching partition MBean exists, this returns null.
	        	partition = findHAPartitionWithName(partitionName);
	        	repository.setHAPartition(partition);
	        	repository.setServiceHAName( getServiceHAName() );
	
	        	// register to cluster
	        	if (partition != null) {
	        		partition.registerRPCHandler( getServiceHAName(),  repository );
	        	} else {
	        		log.warn("No cluster partition found with name " + partitionName);
	        	}
        	}
        	
        	// create the timer thread that expires unused connections
    		timer = new CCTimerThread(CC_EXPIRE_CONNECTIONS_TIMER_ID, this, allowedConnectionExpirationTime, -1);
    		// Minimum priority keeps expiry housekeeping from competing with request threads.
    		timer.setPriority(Thread.MIN_PRIORITY);
    		timer.start();
    		
    		
    	} catch (NameAlreadyBoundException ex) {
    		log.info("Instance already bound from another server instance");
    	}
    }

    /**
     * on the service stop ... try unbind from jndi
     */
    protected void stopService()
    throws Exception
    {
    	
        // Unbinding errors are swallowed so the cluster and timer cleanup still run.
        if (jndiName != null) {
        	try {
        		unbind();
        	}
        	catch (NamingException ex)
        	{
        	}
        }

    	if(partition != null && repository != null) {
			// Must use the same name that was used in registerRPCHandler.
			partition.unregisterRPCHandler( getServiceHAName(), repository );
			partition = null;
		}
        	
    	try {
    		if(timer != null)	{
    			timer.stopTimer();
    		}
    	} catch (Exception e) {
    		
    	}

    	try {
    		// If repository is null, the NullPointerException is swallowed here.
    		repository.close();
    	} catch (Exception e) {
    		
    	}

		// Setting the repository to null forces the next start to build a fresh repository and
		// listeners.
		repository = null;   	
    }




    /**
     * Get the jndi name for this service
     *
     * @return jndi name for this service
     */
    public String getJndiName()
    {
        return jndiName;
    }

    /**
     * Set the jndi name for this service
     *
     * @param jndiName jndi name for this service
     */
    public void setJndiName(String jndiName)
    throws NamingException
    {
    	this.jndiName = jndiName;
    }

    
    public void setAllowedConnectionExpirationTime(String allowedConnectionExpirationTime) {
    	// Throws NumberFormatException for text that is not an int; setAttribute wraps it in an
    	// MBeanException.
    	this.allowedConnectionExpirationTime = Integer.parseInt(allowedConnectionExpirationTime);
    }

    
    public String getAllowedConnectionExpirationTime() {
      	return String.valueOf(allowedConnectionExpirationTime);
    }
    

    
    /** 
     * Builds the name of the service deployed name in hajndi
     * 
     * @return
     */
    public String getServiceHAName() {
    		// The canonical ObjectName string is the same on every node, so it works as the
    		// cluster-wide handler key.
    		return getServiceName().getCanonicalName();
    }
    
    
	/**
	 * Sets the cluster partition name where the Connection Repository will be reflected. 
	 * If no name is set or name is null then it is considered that the service does not
	 * maintain data in a cluster.
	 * The name is ignored while the service is starting or started.
	 * 
	 * @param partitionName
	 */
	public void setPartitionName(String partitionName) {
		// 3 = STARTED, 2 = STARTING
		if (getState() != STARTED && getState() != STARTING)
			this.partitionName = partitionName;
	}
	
	/**
	 * Gets the cluster partition name where the Connection Repository will be reflected.
	 * If no name is set or name is null then it is considered that the service does not
	 * maintain data in a cluster.
	 * 
	 * @return
	 */
	public String getPartitionName() { return partitionName; }

	/**
	 * Sets the class names to be added to connection listeners. The values should be separated using ; or , 
	 */
	public void setAddConnectionListeners(String addConnectionListeners) {
		this.addConnectionListeners = addConnectionListeners;
	}

	/**
	 * Get the class names of the initial connection listeners
	 * @return
	 */
	public String getAddConnectionListeners() {
		return addConnectionListeners;
	}
	



    /**
     * Returns the value of the named attribute
     *
     * @param  attribute name
     *
     * @return 	value of the attribute
     *
     * @throws AttributeNotFoundException  if there is no attribute
     */
    public Object getAttribute(String attribute)
    throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        Object result = null;

        // Attribute names must match the names in the attributes array exactly.
        if (attribute.equals("JndiName"))
        {
            result = getJndiName();
        } else
        if (attribute.equals("AllowedConnectionExpirationTime")) 
		{
        	result = getAllowedConnectionExpirationTime(); 
		} else
		if (attribute.equals("PartitionName")) 
		{
			result = getPartitionName(); 
		} else
		if (attribute.equals("AddConnectionListeners"))
		{
			result = getAddConnectionListeners();
		} else
        {
            throw new AttributeNotFoundException("Unknown attribute " + attribute + " is requested");
        }

        return result;
    }

    /**
     * Sets the value of the given attribute
     *
     * @param attribute the attribute to set
     *
     * @throws AttributeNotFoundException if there is no attribute
     * @throws MBeanException if setting the value fails
     */
    public void setAttribute(Attribute attribute)
    throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException
    {
        String name = attribute.getName();

        if (name.equals("JndiName"))
        {
        	try {
        		setJndiName(attribute.getValue().toString());
        	} catch (NamingException e) {
        		throw new MBeanException(e);
        	}
        }
        else if (name.equals("AllowedConnectionExpirationTime"))
		{
        	try {
        		setAllowedConnectionExpirationTime(attribute.getValue().toString());
        	} catch (NumberFormatException e) {
         		throw new MBeanException(e);
        	}
		}
        else if (name.equals("PartitionName"))
		{
        	try {
        		// Calls toString on the value, so a null value throws, and that is wrapped as an
        		// MBeanException.
        		setPartitionName(attribute.getValue().toString());
        	} catch (Exception e) {
        		throw new MBeanException(e);
        	}
		}
        else if (name.equals("AddConnectionListeners"))
		{
			try {
				setAddConnectionListeners(attribute.getValue().toString());
			} catch (Exception e) {
				throw new MBeanException(e);
			}
		}
        else
        {
            throw new AttributeNotFoundException("Unknown attribute " + attribute + " is requested");
        }
    }

    public AttributeList getAttributes(String[] attributes)
    {
        AttributeList result = new AttributeList();

        // Attributes that cannot be read are logged and left out, so the result may be shorter
        // than the request.
        for (int i = 0; i < attributes.length; i++)
        {
            String name = attributes[i];

            try
            {
                Object value = getAttribute(name);
                Attribute attr = new Attribute(name, value);
                result.add(attr);
            } catch (Exception e)
            {
                log.error("Failed to find attribute " + name, e);
            }
        }

        return result;
    }

    /**
     * Sets the given attributes, skipping the ones that cannot be set
     *
     * @param attributes the attributes to set
     *
     * @return the attributes that were set
     */
    public AttributeList setAttributes(AttributeList attributes)
    {
        AttributeList result = new AttributeList();

        for (int i = 0; i < attributes.size(); i++)
        {
            Attribute attr = (Attribute) attributes.get(i);

            try
            {
                // Only attributes that were set successfully are added to the result; failures are
                // dropped silently.
                setAttribute(attr);
                result.add(attr);
            } catch (Exception ignored)
            {
            }
        }

        return result;
    }

    /**
     * General handle for any method invocation
     *
     * @param actionName name of the method to invoke on this mbean
     * @param params method args passed in object array
     * @param signature method arg classes as an array of strings
     *
     * @return return object from invoked method
     *
     * @throws ReflectionException if the invocation fails
     */
    public Object invoke(String actionName, Object[] params, String[] signature)
    throws MBeanException, ReflectionException
    {
        Object result = null;

        try
        {
            // Lifecycle operations go to the ServiceMBeanSupport base class, which calls
            // startService and stopService.
            if (actionName.equals("create"))
            {
               super.create();
            }
            else if (actionName.equals("start"))
            {
                super.start();
            }
            else if (actionName.equals("stop"))
            {
                super.stop();
            }
            else if (actionName.equals("destroy"))
            {
                super.destroy();
            }
            else if (actionName.equals("getRegisteredUserConnections"))
            {
                result = getRegisteredUserConnections();
            }            
            else
            {
                // Unknown operations are also wrapped below as a ReflectionException.
                throw new JMRuntimeException("Invalid state, don't know about op=" + actionName);
            }
        } catch (Exception e)
        {
            throw new ReflectionException(e, actionName + " failed");
        }

        return result;
    }

    /**
     * Builds the mbean information of this service.
     *
     * @return the mbean information
     */
    public MBeanInfo getMBeanInfo()
    {
        String classname = this.getClass().getName();
        String description =
        	"This is a mbean that tracks user connections and bounds it's export object in jboss jndi system";
      
        MBeanConstructorInfo[] constructors = null;
        MBeanNotificationInfo[] notifications = null;
        // Describes no constructors or notifications; operations come from the lazily built cache.
        return new MBeanInfo(classname, description, attributes, constructors, getOperationInfo(), notifications);
    }

    //**********************************************************************
    //
    //  Private
    //
    //**********************************************************************


    // Binds this service in local Jboss jndi engine.
    private void bind()
  	throws NamingException 
    {
    	// Build jndi name 
        
    	InitialContext ctx = new InitialContext();
        // The empty-name parser parses jndiName into a Name in this context.
        Name fullName = ctx.getNameParser("").parse(jndiName);
        Object obj = NonSerializableFactory.lookup(fullName);

        // if a connection repository is already bound
        if (obj != null && ConnectionRepository.class.isAssignableFrom(obj.getClass())) 
            return;

        // bind the repository under the jndi name
        if (repository != null) {
	        log.info( "Bind "+repository.getClass()+" with jndi name="+ fullName);
	        // Rebinding with true also creates the link in the naming context, so plain lookups
	        // resolve the non-serializable object.
	        NonSerializableFactory.rebind (fullName, repository, true);
        }
       
    }

    // Unbinds this service from local Jboss jndi engine
    private void unbind()
    throws NamingException
    {
    	InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);     
        Object obj = NonSerializableFactory.lookup(fullName);
        
    	// Only a repository is unbound, so a foreign object under this name stays in place.
    	if (obj != null && (obj instanceof ConnectionRepository)) {
    		log.info( "Unbind "+obj.getClass()+" with jndi name="+ fullName);
    		ctx.unbind(fullName);
    		NonSerializableFactory.unbind(fullName);
    	}
    }
    

   /**
    * Returns one connection id per line between brackets; a lookup error is appended as text
    * instead of being thrown.
    */
   public String getRegisteredUserConnections(){
        StringBuffer sb = new StringBuffer("ActiveUsersConnections\n[\n");
        
        try {
            Iterator ite = repository.getConnections().iterator();
            while(ite.hasNext()) {
                CCUserConnection connection = (CCUserConnection) ite.next();
                // Assumes every connection id is a CCUserConnectionID, and the cast fails
                // otherwise.
                CCUserConnectionID connectionId = (CCUserConnectionID) connection.getConnectionID();
                sb.append(connectionId.getId());
                if(ite.hasNext()){
                    sb.append("\n");
                }
            }
        } catch (ConnectionManagerException ex) {		
			sb.append("\n Exception : "+ex.getMessage());
		}
        
        sb.append("\n]");
        
        return sb.toString().trim();
        
    }
   
  
   
   /**
    * Finds the first ClusterPartition MBean whose PartitionName matches, and returns null when
    * none matches.
    */
   protected HAPartition findHAPartitionWithName( String name )
   throws Exception
   {
      HAPartition result = null;
       
   	// first build the query ... to look for all service of type cluster partition which
   	// have the partitionName as required
   	QueryExp exp = Query.and( Query.eq (Query.classattr(), Query.value (ClusterPartition.class.getName())),
   			Query.match(Query.attr("PartitionName"), Query.value( name )));
   	
   	// retrieve all instances that match the query
   	Set mbeans = getServer().queryMBeans(null, exp);
   	if( mbeans != null && mbeans.size() > 0 ) {
   		// If several partitions match, whichever the iterator returns first is used.
   		ObjectInstance inst = (ObjectInstance) mbeans.iterator().next();
   		   		
   		// create a proxy to retrieve HAPartition instance
   		ClusterPartitionMBean cp = (ClusterPartitionMBean) MBeanProxy.get(ClusterPartitionMBean.class,
   				inst.getObjectName(), getServer());
   		
   		// finally return the HAPartition instance
   		result = cp.getHAPartition();
   	}
   	return result;
   }
   
}
