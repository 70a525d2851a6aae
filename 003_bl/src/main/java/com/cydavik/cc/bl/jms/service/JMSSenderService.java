/*
 * Exposes a JMSSenderManager as a JBoss service and DynamicMBean. String attributes set before
 * start are turned by getPropertiesAsMap into a property map. From that map startService builds
 * the manager, binds it into JNDI and, when a cluster partition with the configured name is found,
 * registers an RPC handler for it. The MBean interface is built at runtime from the four lifecycle
 * operations plus each method reflected from JMSSender, and invoke routes any other operation by
 * reflection onto the live manager. stopService reverses the binding and RPC registration and
 * drops the manager.
 */
package com.cydavik.cc.bl.jms.service;

import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.jms.objects.JMSSenderManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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
 * todo the service is active (started) even if the ClusterPartition is not
 */
public class JMSSenderService extends ServiceMBeanSupport implements DynamicMBean {

    // service attributes
    protected String jndiName;
    /**
     * Pool bounds are kept as strings and passed unparsed into the manager's property map under
     * their attribute names.
     */
    protected String minPoolSize;
    protected String maxPoolSize;
    /**
     * Passed as a string under the key UseHAJNDI; its meaning is left to the manager.
     */
    protected String useHAJNDI;
    protected String topicConnectionFactoryJNDIName;
    /**
     * Holds semicolon-separated name=value pairs. getPropertiesAsMap splits them and puts each
     * pair into the property map as its own entry, so a=1;b=2 gives the keys a and b.
     */
    protected String topicsJNDINames;
    protected String topicsUsernames;
    /**
     * Parsed the same way as topicsJNDINames and readable through getAttribute like every other
     * attribute.
     */
    protected String topicsPasswords;
    
    /**
     * When null or blank no partition is looked up, and the service runs without cluster RPC.
     */
    protected String partitionName; // the ha partition name

    /**
     * Set in startService by initHAPartition and cleared in stopService; it is also placed in the
     * property map under HAPartition.
     */
    private HAPartition partition; // the partition
    /**
     * Kept so that stopService unregisters the same instance that was registered.
     */
    private JMSSenderRPCHandler rpcHandler; // the rpch

    /**
     * Created anew at each start and set to null at stop; invoke forwards reflected calls to it.
     */
    private JMSSenderManager jmsSender;       // the actual jms sender
    /**
     * Filled lazily with the four lifecycle operations and then reused.
     */
    private MBeanOperationInfo[] operations;
    private MBeanOperationInfo[] additionalOperations; // holds the JMSSender reflection info
    /**
     * Readable, writable, non-boolean string attributes. The names here must match the string
     * branches in getAttribute and setAttribute, because MBeanInfo advertises this array while
     * access goes through those comparisons.
     */
    private MBeanAttributeInfo[] attributes = {
            new MBeanAttributeInfo("JndiName",
                    "java.lang.String",
                    "The jndi name of the JMSSenderManager object that is bound to JNDI by this service",
                    true,
                    true,
                    false),
            new MBeanAttributeInfo("MinPoolSize",
                    "java.lang.String",
                    "The min size of the JMSSenderObject's pool that is used by the JMSSenderManager",
                    true,
                    true,
                    false),
            new MBeanAttributeInfo("MaxPoolSize",
                    "java.lang.String",
                    "The max size of the JMSSenderObject's pool that is used by the JMSSenderManager."
                            + "If both min and max size are 0, or at least one of them is < 0, then"
                            + "no pool is used, but a single JMSSenderObject",
                    true,
                    true,
                    false),
            new MBeanAttributeInfo("UseHAJNDI",
                    "java.lang.String",
                    "Should the service use the local or the global JNDI to look up necessary resources",
                    true,
                    true,
                    false),
            new MBeanAttributeInfo("TopicConnectionFactoryJNDIName",
                    "java.lang.String",
                    "The jndi name of the topic connection factory",
                    true,
                    true,
                    false),
            new MBeanAttributeInfo("TopicsJNDINames",
                    "java.lang.String",
                    "String containing the jndi names of all topics",
                    true,
                    true,
                    false),
            new MBeanAttributeInfo("TopicsUsernames",
                            "java.lang.String",
                            "String containing the usernames of all topics",
                            true,
                            true,
                            false),
            new MBeanAttributeInfo("TopicsPasswords",
                                    "java.lang.String",
                                    "String containing the passwords of all topics",
                                    true,
                                    true,
                                    false),
            new MBeanAttributeInfo("PartitionName",
                    "java.lang.String",
                    "The partition name for that cluster (the default is DefaultPartition)",
                    true,
                    true,
                    false),
    };

    // Protected ----------------------------------------------------------------

    /**
     * Use reflection API to retrieve all the methods of the JMSSender object.
     * This is needed because this service is only a stateless stub that passes
     * through its interface all the methods of the underlying JMSSending object;
     * therefore the service interface is unknown
     *
     * @return the reflected methods
     *         TODO it would be much more better if we know at compile time what methods to use
     */
    synchronized protected MBeanOperationInfo[] getAdditionalOperationInfo() {
        // The cache also keeps the empty array left by a failed introspection, so introspection is
        // attempted at most once per instance.
        if (additionalOperations != null) {
            return additionalOperations;
        }
        int numberOfOperations = 0, currentOperation = 0;
        MBeanOperationInfo[] result = new MBeanOperationInfo[0];

        try {
            // Bean introspection yields a MethodDescriptor for each public method. Each one
            // becomes an MBean operation whose signature is taken from the Method itself.
            java.beans.BeanInfo info = java.beans.Introspector.getBeanInfo(JMSSender.class);
            java.beans.MethodDescriptor[] descriptors = info.getMethodDescriptors();

            numberOfOperations = descriptors.length;
            result = new MBeanOperationInfo[numberOfOperations];
            if (descriptors != null) {
                for (int i = 0; i < descriptors.length; i++) {
                    Method method = descriptors[i].getMethod();
                    if (method != null) {
                        result[currentOperation++] = new MBeanOperationInfo("JMSSenderService method:" + method.getName(), method);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        this.additionalOperations = result;
        return result;
    }

    /**
     * Builds the lifecycle operations from this class's public no-argument create, start, stop and
     * destroy methods; invoke handles exactly these four names through the super lifecycle calls.
     */
    synchronized protected MBeanOperationInfo[] getOperationInfo() {
        Method createMethod, startMethod, stopMethod, destroyMethod;
        Class thisClass, params[];
        int numberOfOperations = 4, currentOperation = 0;
        try {
            if (operations == null) {
                operations = new MBeanOperationInfo[numberOfOperations];
                thisClass = this.getClass();
                params = new Class[0];
                createMethod = thisClass.getMethod("create", params);
                operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.create", createMethod);
                startMethod = thisClass.getMethod("start", params);
                operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.start", startMethod);
                stopMethod = thisClass.getMethod("stop", params);
                operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.stop", stopMethod);
                destroyMethod = thisClass.getMethod("destroy", params);
                operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.destroy", destroyMethod);
            }
            return operations;
        } catch (Exception ignored) {
            // A reflection failure yields an empty operation list instead of propagating.
            return new MBeanOperationInfo[0];
        }
    }

    // Public -------------------------------------------------------------------

    /**
     * Operations required for the ServiceMBean
     */
    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
        super.preRegister(server, name);
        // Building the operation list here means the cache already exists when the server first
        // asks for MBeanInfo.
        getOperationInfo();
        return name;
    }

    public void startService() throws Exception {

        log.info("Starting JMSSender service");
        long startTime = System.currentTimeMillis();

        // The partition must be resolved before the manager is built, because getPropertiesAsMap
        // copies it into the manager's properties.
        initHAPartition();

        // All attribute values are read at this point. Setters are ignored while the service is
        // started, so changes only affect the next start.
        this.jmsSender = new JMSSenderManager(getPropertiesAsMap());

        // bind the JMSSender object
        try {
            if (jndiName != null) {
                this.bind();
            }
        } catch (NamingException ignored) {
            // A naming failure is only logged. The service still starts, and the manager is
            // reachable through invoke and RPC but not through JNDI.
            log.info("Unable to bind JMSSenderManager! You may have some throubles! Exception : " + ignored.toString());
        }

        if (partition != null && jmsSender != null) {
            // register the rpc handler for the service
            this.rpcHandler = new JMSSenderRPCHandler(jmsSender);
            // The handler is registered under the service's canonical object name, the same value
            // handed to the manager as ServiceHAName.
            partition.registerRPCHandler(this.getServiceHAName(), this.rpcHandler);
        }

        long endTime = System.currentTimeMillis();
        // Elapsed start time in milliseconds, used only for the log line.
        long startPeriod = (endTime - startTime);

        log.info("JMSSenderService started in " + startPeriod + " ms");
    }

    public void stopService() {
        log.info("Stopping JMSSenderService service");

        // unbind the jmsSender
        try {
            // Unbinding runs first, while jmsSender is still set, because unbind compares the
            // bound object's class with it.
            if (jndiName != null) {
                this.unbind();
            }
        } catch (NamingException ignored) {
            log.info("Unable to unbind jmsSender from JNDI");
        }

        if (partition != null) { // clean the partition
            if (this.jmsSender != null && this.rpcHandler != null)
                partition.unregisterRPCHandler(this.getServiceHAName(), this.rpcHandler);
            // Clearing the partition means the next start looks it up again from the current
            // partitionName.
            partition = null;
        }
        jmsSender = null;
    }

    /**
     * Operations required for the DynamicMBean
     */
    public MBeanInfo getMBeanInfo() {
        String classname = this.getClass().getName();
        String description = "JMSSenderService MBean";
        // No constructors or notifications are advertised.
        MBeanConstructorInfo[] constructors = null;
        MBeanNotificationInfo[] notifications = null;

        MBeanOperationInfo[] mbeanOperations = getOperationInfo();
        MBeanOperationInfo[] objectOperations = getAdditionalOperationInfo();
        // Lifecycle operations come first, then the reflected JMSSender operations. Both source
        // arrays are cached, so repeated calls rebuild only the combined array.
        MBeanOperationInfo[] resultOperations = new MBeanOperationInfo[mbeanOperations.length + objectOperations.length];
        System.arraycopy(mbeanOperations, 0, resultOperations, 0, mbeanOperations.length);
        System.arraycopy(objectOperations, 0, resultOperations, mbeanOperations.length, objectOperations.length);

        return new MBeanInfo(classname, description, attributes, constructors, resultOperations, notifications);
    }

    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        Object result = null;

        if (attribute.equals("JndiName")) {
            result = getJndiName();
        } else if (attribute.equals("MinPoolSize")) {
            result = getMinPoolSize();
        } else if (attribute.equals("MaxPoolSize")) {
            result = getMaxPoolSize();
        } else if (attribute.equals("UseHAJNDI")) {
            result = getUseHAJNDI();
        } else if (attribute.equals("TopicConnectionFactoryJNDIName")) {
            result = getTopicConnectionFactoryJNDIName();
        } else if (attribute.equals("TopicsJNDINames")) {
            result = getTopicsJNDINames();
        } else if (attribute.equals("TopicsUsernames")) {
            result = getTopicsUsernames();
        } else if (attribute.equals("TopicsPasswords")) {
            result = getTopicsPasswords();
        } else if (attribute.equals("PartitionName")) {
            result = getPartitionName();
        } else {
            // Names are matched exactly and case-sensitively; any other name is rejected.
            throw new AttributeNotFoundException("Unknown attribute " + attribute + " is requested");
        }
        return result;
    }

    public AttributeList getAttributes(String[] attributes) {
        AttributeList result = new AttributeList();
        // Each name is read on its own. An unknown name is logged and omitted, so the returned
        // list can be shorter than the request and has no placeholder for it.
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i];
            try {
                Object value = getAttribute(name);
                Attribute attr = new Attribute(name, value);
                result.add(attr);
            } catch (Exception e) {
                log.error("Failed to find attribute " + name, e);
            }
        }
        return result;
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        String name = attribute.getName();
        if (name.equals("JndiName")) {
            try {
                // A null value fails at toString and is reported as MBeanException. While the
                // service is STARTED or STARTING the setter returns without storing the value, and
                // no error is raised.
                setJndiName(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("MinPoolSize")) {
            try {
                setMinPoolSize(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("MaxPoolSize")) {
            try {
                setMaxPoolSize(attribute.getValue().toString());
            } catch (java.lang.Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("UseHAJNDI")) {
            try {
                setUseHAJNDI(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("TopicConnectionFactoryJNDIName")) {
            try {
                setTopicConnectionFactoryJNDIName(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("TopicsJNDINames")) {
            try {
                setTopicsJNDINames(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("TopicsUsernames")) {
            try {
                setTopicsUsernames(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("TopicsPasswords")) {
            try {
                setTopicsPasswords(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (name.equals("PartitionName")) {
            try {
                setPartitionName(attribute.getValue().toString());
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        }
        else {
            throw new AttributeNotFoundException("Unknown attribute " + attribute + " is requested");
        }
    }

    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList result = new AttributeList();
        // Only attributes whose setAttribute call returns normally are listed, and those that
        // throw are dropped without a log. A value a setter ignored during start still appears in
        // the result.
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attr = (Attribute) attributes.get(i);
            try {
                setAttribute(attr);
                result.add(attr);
            } catch (Exception ignored) {
            }
        }
        return result;
    }


    public Object invoke(String actionName, Object params[], String signature[]) throws MBeanException, ReflectionException {
        Object result = null;
        // The four lifecycle names go to the ServiceMBeanSupport lifecycle, which drives
        // startService and stopService; params and signature are not used for them.
        if (actionName.equals("create")) {
            try {
                super.create();
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (actionName.equals("start")) {
            try {
                super.start();
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (actionName.equals("stop")) {
            try {
                super.stop();
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else if (actionName.equals("destroy")) {
            try {
                super.destroy();
            } catch (Exception e) {
                throw new MBeanException(e);
            }
        } else {
            // invoke an operation on the jms sender
            try {
                // The target method is chosen from the runtime classes of the arguments, not from
                // signature. A null argument is taken as String, so a call foo(null, 5) looks up
                // foo(String, Integer).
                ArrayList paramClasses = new ArrayList();
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        if (params[i] == null) {
                            paramClasses.add(String.class); // guess
                        } else {
                            paramClasses.add(params[i].getClass());
                        }
                    }
                }
                // getMethod matches public methods by exact parameter types; when no method
                // matches, the exception reaches the outer catch and becomes a
                // ReflectionException.
                Method invokeMethod = JMSSender.class.getMethod(actionName,
                        (Class[]) paramClasses.toArray(new Class[0]));
                if (invokeMethod == null) {
                    throw new JMRuntimeException("Invalid state, don't know about op=" + actionName);
                }
                try {
                    // The call goes to the current manager. After stopService that field is null,
                    // so an instance method call fails and is reported through the outer catch.
                    return invokeMethod.invoke(this.jmsSender, params);
                } catch (InvocationTargetException e) {
                    // The target's exception is reduced to its string form inside a
                    // JMRuntimeException. The outer catch then takes it, so callers receive a
                    // ReflectionException wrapping it.
                    if (e.getTargetException() != null) {
                        throw new JMRuntimeException("Method throws exception: " + e.getTargetException().toString());
                    } else {
                        throw new JMRuntimeException("Method throws exception: " + e.toString());
                    }
                }
            } catch (Exception ex) {
                throw new ReflectionException(ex, actionName + " failed");
            }
        }
        // Lifecycle operations always return null.
        return result;
    }

    // Getters - Setters --------------------------------------------------------------------

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        // Configuration is frozen while the service is STARTED or STARTING, and a call in those
        // states is ignored without error. Every setter below uses the same guard.
        if (getState() != STARTED && getState() != STARTING) {
            this.jndiName = jndiName;
        }
    }
    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        if (getState() != STARTED && getState() != STARTING) {
            this.partitionName = partitionName;
        }
    }

    public String getTopicConnectionFactoryJNDIName() {
        return topicConnectionFactoryJNDIName;
    }

    public void setTopicConnectionFactoryJNDIName(String topicConnectionFactoryJNDIName) {
        if (getState() != STARTED && getState() != STARTING) {
            this.topicConnectionFactoryJNDIName = topicConnectionFactoryJNDIName;
        }
    }

    public String getUseHAJNDI() {
        return useHAJNDI;
    }

    public void setUseHAJNDI(String useHAJNDI) {
        if (getState() != STARTED && getState() != STARTING) {
            this.useHAJNDI = useHAJNDI;
        }
    }

    public String getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(String maxPoolSize) {
        if (getState() != STARTED && getState() != STARTING) {
            this.maxPoolSize = maxPoolSize;
        }
    }

    public String getMinPoolSize() {
        return minPoolSize;
    }

    public void setMinPoolSize(String minPoolSize) {
        if (getState() != STARTED && getState() != STARTING) {
            this.minPoolSize = minPoolSize;
        }
    }

    public String getServiceHAName() {
        // The canonical form orders the key properties, so the same ObjectName gives the same
        // string however its keys were written. It keys the RPC handler and is passed to the
        // manager as ServiceHAName.
        return this.getServiceName().getCanonicalName();
    }

    public String getTopicsJNDINames() {
        return topicsJNDINames;
    }

    public void setTopicsJNDINames(String topicsJNDINames) {
        if (getState() != STARTED && getState() != STARTING) {
            this.topicsJNDINames = topicsJNDINames;
        }
    }

    public String getTopicsPasswords() {
        return topicsPasswords;
    }

    public void setTopicsPasswords(String topicsPasswords) {
        if (getState() != STARTED && getState() != STARTING) {
            this.topicsPasswords = topicsPasswords;
        }
    }

    public String getTopicsUsernames() {
        return topicsUsernames;
    }

    public void setTopicsUsernames(String topicsUsernames) {
        if (getState() != STARTED && getState() != STARTING) {
            this.topicsUsernames = topicsUsernames;
        }
    }

    // Private ------------------------------------------------------------------

    /**
     * Bind with JNDI
     *
     * @throws NamingException   Naming
     */
    private void bind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);

        // An existing JMSSender under the name is left in place. A rebind happens only when the
        // name is free or holds some other type.
        Object obj = NonSerializableFactory.lookup(fullName);
        if (obj == null || !(obj instanceof JMSSender)) {
            log.info("Bind " + jmsSender.getClass() + " with jndi name=" + fullName);
            // The sender is handed to NonSerializableFactory, which keeps the instance in this VM.
            // The true flag asks for missing intermediate contexts to be created.
            NonSerializableFactory.rebind(fullName, jmsSender, true);
        }
    }

    private void unbind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);

        Object obj = NonSerializableFactory.lookup(fullName);
        // Only an object whose class is the manager's class or a subclass of it is removed, so an
        // unrelated binding under the same name survives a stop.
        if (jmsSender != null && obj != null &&
                jmsSender.getClass().isAssignableFrom(obj.getClass())) {
            log.info("Unbind " + obj.getClass() + " with jndi name=" + fullName);
            ctx.unbind(fullName);
            // Both the JNDI entry and the factory's own entry are removed, so a later bind finds
            // the name free.
            NonSerializableFactory.unbind(fullName);
        }
    }

    private Map getPropertiesAsMap() {
        Map properties = new HashMap();
        // Scalar attributes go in under their attribute names. Null values are skipped, so an
        // unset attribute leaves no key at all.
        String[] attributes = {"MinPoolSize", "MaxPoolSize", "UseHAJNDI", "TopicConnectionFactoryJNDIName"};
        AttributeList jmsAttributes = this.getAttributes(attributes);
        Iterator iterator = jmsAttributes.iterator();
        while (iterator.hasNext()) {
            Attribute attribute = (Attribute) iterator.next();
            if (attribute != null && attribute.getValue() != null) {
                properties.put(attribute.getName(), attribute.getValue());
            }
        }

        String[] topicsProperties = {"TopicsJNDINames", "TopicsUsernames", "TopicsPasswords"};
        AttributeList topicsAttributes = this.getAttributes(topicsProperties);
        Iterator iter = topicsAttributes.iterator();
        while (iter.hasNext()) {
            Attribute attribute = (Attribute) iter.next();
            if (attribute != null && attribute.getValue() != null) {
                // Each topic attribute is a list of name=value pairs separated by semicolons. Each
                // pair becomes a separate entry keyed by its trimmed name, and the attribute
                // itself is not stored.
                StringBuffer allTopicsProperties = new StringBuffer((String) attribute.getValue());
                int startPosition = 0;
                do {
                    int separatorSemiColumn = allTopicsProperties.indexOf(";", startPosition);
                    StringBuffer singleTopicProperty ;
                    if (separatorSemiColumn > 0) {
                        singleTopicProperty = new StringBuffer(allTopicsProperties.substring(startPosition, separatorSemiColumn));
                    } else {
                        singleTopicProperty = new StringBuffer(allTopicsProperties.substring(startPosition));
                    }
                    int separatorEquals = singleTopicProperty.indexOf("=");
                    // A segment without '=' is skipped. A later duplicate name overwrites an
                    // earlier one, including keys from other topic attributes or the scalar ones.
                    if (separatorEquals >= 0) {
                        String name = singleTopicProperty.substring(0, separatorEquals).trim();
                        String value = singleTopicProperty.substring(separatorEquals + 1).trim();

                        properties.put(name, value);
                    }
                    // For a=1;b=2 the first pass finds ';' at 3, stores a=1 and continues from 4.
                    // The second pass finds no separator, stores b=2 from the rest, and
                    // startPosition becomes 0, which ends the loop.
                    startPosition = separatorSemiColumn + 1;
                } while(startPosition > 0);
            }
        }

        // The partition is present only when initHAPartition found one, so the HAPartition key may
        // be absent.
        if (partition != null) {
            properties.put("HAPartition", partition);
        }
        // Under ServiceHAName the manager gets the same key that the RPC handler is registered
        // under.
        String serviceHAName = getServiceHAName();
        if (serviceHAName != null)
            properties.put("ServiceHAName", serviceHAName);

        return properties;
    }

    private HAPartition findHAPartitionWithName(String name) throws Exception {
        HAPartition result = null;

        // The query selects MBeans whose class is ClusterPartition and whose PartitionName
        // attribute matches the name. Query.match treats * and ? as wildcards, so a name
        // containing them can match several partitions.
        QueryExp exp = Query.and(Query.eq(Query.classattr(), Query.value(ClusterPartition.class.getName())),
                Query.match(Query.attr("PartitionName"), Query.value(name)));
        Set mbeans = this.getServer().queryMBeans(null, exp);
        if (mbeans != null && mbeans.size() > 0) {
            // Only the first result is used. Set iteration order is unspecified, so with several
            // matches the choice is not fixed.
            ObjectInstance inst = (ObjectInstance) mbeans.iterator().next();
            // A typed proxy reads the HAPartition through the MBean server instead of holding the
            // partition MBean directly.
            ClusterPartitionMBean cp = (ClusterPartitionMBean) MBeanProxy.get(ClusterPartitionMBean.class,
                    inst.getObjectName(), getServer());
            result = cp.getHAPartition();
        }
        // Null when no partition matched; startService then skips RPC registration.
        return result;
    }

    private void initHAPartition() throws Exception {
        // A null or whitespace-only name leaves the partition unset, so startService registers no
        // RPC handler and HAPartition is left out of the properties.
        if (this.partitionName != null && this.partitionName.trim().length() > 0) {
            this.partition = this.findHAPartitionWithName(this.partitionName);
        }
    }
}
