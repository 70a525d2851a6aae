package com.cydavik.cc.bl.jmx;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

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

/**
 * JMX Object Exporter
 * 
 */
public class CCJMXObjectExporter extends ServiceMBeanSupport implements DynamicMBean {

	/**
	 * The instance whose public methods are exported as operations. It stays null until
	 * setObjectType runs, and while it is null only the four lifecycle operations are listed or
	 * invoked.
	 */
	protected Object jmxExpotable = null;

	private MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[] {
			new MBeanAttributeInfo("ObjectType", "java.lang.String",
					"The class name of jmx exported object", true, false, false) };

	private MBeanOperationInfo[] operations;

	private MBeanOperationInfo[] singletonOperations;

	/**
	 * Returns the operations of the exported object, built once and cached.
	 * 
	 * @return MBeanOperationInfo[] operation info array
	 */
	@SuppressWarnings({ "rawtypes" })
	private MBeanOperationInfo[] getSingletonOperationInfo() {
		// The cached list is reset only by setObjectType. This method is not synchronized, unlike
		// getOperationInfo.
		if (singletonOperations != null)
			return singletonOperations;
		MBeanOperationInfo[] result;
		int numberOfOperations = 0;
		int currentOperation = 0;
		result = new MBeanOperationInfo[0];
		try {
			if (jmxExpotable != null) {
				// With Object.class as the stop class, methods declared on Object, such as
				// hashCode and getClass, are not exported.
				BeanInfo info = Introspector.getBeanInfo(jmxExpotable.getClass(),
						Object.class);
				MethodDescriptor[] descriptors = info.getMethodDescriptors();
				numberOfOperations = descriptors.length;
				result = new MBeanOperationInfo[numberOfOperations];
				if (descriptors != null) {
					for (int i = 0; i < descriptors.length; i++) {
						Method method = descriptors[i].getMethod();
						if (method != null)
							result[currentOperation++] = new MBeanOperationInfo(
									"Exported object method:" + method.getName(), method);

					}
				}
			}
		} catch (Exception e) {
			// NOP!!
		}
		// The result is cached even when introspection failed. An empty list then stays until
		// setObjectType clears it.
		singletonOperations = result;
		return result;
	}

	/**
	 * Returns the JBoss service lifecycle operations of this MBean.
	 * 
	 * @return MBeanOperationInfo[] operation info array
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected synchronized MBeanOperationInfo[] getOperationInfo() {
		try {
			if (operations == null) {
				// The size must match the four entries filled in below.
				int numberOfOperations = 4;
				int currentOperation = 0;
				operations = new MBeanOperationInfo[numberOfOperations];
				Class thisClass = this.getClass();
				Class[] parameterTypes = {};
				// getMethod finds public methods, including those inherited from
				// ServiceMBeanSupport. A missing one makes the catch return an empty array.
				Method createMethod = thisClass.getMethod("create", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo(
						"The Jboss Service.create", createMethod);
				Method startMethod = thisClass.getMethod("start", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo(
						"The Jboss Service.start", startMethod);
				Method stopMethod = thisClass.getMethod("stop", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo(
						"The Jboss Service.stop", stopMethod);
				Method destroyMethod = thisClass.getMethod("destroy", parameterTypes);
				operations[currentOperation++] = new MBeanOperationInfo(
						"The Jboss Service.destroy", destroyMethod);
			}
			return operations;
		}
		// all methods must catch Exception... so catch it
		catch (Exception e) {
			return new MBeanOperationInfo[0];
		}
	}

	/**
	 * Registers the MBean and builds its operation info.
	 * 
	 * @param mbeanServer the MBean server
	 * @param objectName the object name
	 * @throws Exception
	 * @return ObjectName objectName return object name
	 */
	@Override
	public ObjectName preRegister(MBeanServer mbeanServer, ObjectName objectName)
			throws Exception {
		super.preRegister(mbeanServer, objectName);
		// Builds and caches the lifecycle operation info before registration, so getMBeanInfo
		// reuses it.
		getOperationInfo();
		return objectName;
	}

	/**
	 * Nothing to do on service start.
	 */
	@Override
	public void startService() throws Exception {

	}

	/**
	 * Nothing to do on service stop.
	 */
	@Override
	public void stopService() {

	}

	/**
	 * get and set Java class name of object that will be export via JMX.
	 * 
	 * @return String return java class name object type
	 */
	public String getObjectType() {
		// Reports an empty string while nothing is exported.
		if (jmxExpotable == null)
			return "";
		return jmxExpotable.getClass().getName();
	}

	/**
	 * @param objectType java class name of the object to export
	 */
	public void setObjectType(String objectType) throws Exception {
		// The class needs a public no-argument constructor. A new instance replaces the old one,
		// and the cached operation list is dropped so the next getMBeanInfo introspects again.
		jmxExpotable = Class.forName(objectType).newInstance();
		singletonOperations = null;
	}

	/**
	 * The MBean metadata that describe the MBean
	 * 
	 * @return MBeanInfo mbean info
	 */
	@Override
	public MBeanInfo getMBeanInfo() {
		String classname = getClass().getName();
		String description = "This is a mbean that export a java object in jboss jmx system";
		MBeanConstructorInfo[] constructors = null;
		MBeanNotificationInfo[] notifications = null;
		MBeanOperationInfo[] mbeanOperations = getOperationInfo();
		MBeanOperationInfo[] singletonOperations = getSingletonOperationInfo();
		// Lifecycle operations come first, then the methods of the exported object.
		MBeanOperationInfo[] resultOperations = new MBeanOperationInfo[mbeanOperations.length
				+ singletonOperations.length];
		System.arraycopy(mbeanOperations, 0, resultOperations, 0, mbeanOperations.length);
		System.arraycopy(singletonOperations, 0, resultOperations,
				mbeanOperations.length, singletonOperations.length);
		MBeanInfo result = new MBeanInfo(classname, description, attributes, constructors,
				resultOperations, notifications);
		return result;
	}

	/**
	 * An mbeans attributes
	 * 
	 * @param attribute the attribute name
	 * @throws AttributeNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @return Object Object
	 */
	@Override
	public Object getAttribute(String attribute) throws AttributeNotFoundException,
			MBeanException, ReflectionException {
		Object result = null;
		if (attribute.equals("ObjectType")) {
			result = getObjectType();
			return result;
		}
		throw new AttributeNotFoundException("Unknown attribute " + attribute
				+ " is requested");
	}

	/**
	 * An MBean's attributes
	 * 
	 * @param attributes the attribute names
	 * @return AttributeList attribute list
	 */
	@Override
	public AttributeList getAttributes(String[] attributes) {
		AttributeList result = new AttributeList();
		// A failing name is logged and left out, so the result can be shorter than the request.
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

	/**
	 * Sets an MBean attribute; only ObjectType is supported.
	 */
	@Override
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException,
			InvalidAttributeValueException, MBeanException, ReflectionException {

		String name = attribute.getName();
		if (name.equals("ObjectType")) {
			try {
				// The value's toString is used as the class name. A null value or a failing class
				// load comes back as MBeanException.
				setObjectType(attribute.getValue().toString());
			} catch (Exception e) {
				throw new MBeanException(e);
			}
			return;
		}
		throw new AttributeNotFoundException("Unknown attribute " + attribute
				+ " is requested");
	}

	/**
	 * An mbeans attribute
	 * 
	 * @param attributes the attributes to set
	 * @return AttributeList attribute list
	 */
	@Override
	public AttributeList setAttributes(AttributeList attributes) {
		AttributeList result = new AttributeList();
		// Only attributes that were set without an exception are returned. Failures are dropped
		// silently.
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

	/**
	 * Invokes a lifecycle operation or a method of the exported object.
	 * 
	 * @param actionName the operation name
	 * @param params the operation arguments
	 * @param signature the operation signature
	 * @return Object result of the operation
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object invoke(String actionName, Object[] params, String[] signature)

	throws MBeanException, ReflectionException {
		Object result = null;
		try {
			// Lifecycle names are matched first, so an exported method named create, start, stop
			// or destroy is never reached.
			if (actionName.equals("create")) {
				super.create();
				return result;
			} else if (actionName.equals("start")) {
				super.start();
				return result;
			} else if (actionName.equals("stop")) {
				super.stop();
				return result;
			} else if (actionName.equals("destroy")) {
				super.destroy();
				return result;
			}
			if (jmxExpotable == null)
				throw new JMRuntimeException("Invalid state, don't know about op="
						+ actionName);
			// Lookup is exact on each argument's runtime class, and a null argument counts as
			// String. An Integer argument matches only a parameter declared as Integer, not int or
			// Number.
			ArrayList paramClasses = new ArrayList();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] == null) {
						paramClasses.add(String.class);
					} else {
						paramClasses.add(params[i].getClass());
					}
				}
			}
			Method invokeMethod = jmxExpotable.getClass().getMethod(actionName,
					((Class[]) paramClasses.toArray(new Class[0])));
			if (invokeMethod != null) {
				try {
					result = invokeMethod.invoke(jmxExpotable, params);
				} catch (InvocationTargetException e) {
					// Only the target exception's toString is kept in the message.
					if (e.getTargetException() != null) {
						throw new JMRuntimeException("Method throws exception: "
								+ e.getTargetException().toString());
					}
					throw new JMRuntimeException("Method throws exception: " + e.toString());
				}
			} else {
				throw new JMRuntimeException("Invalid state, don't know about op="
						+ actionName);
			}
		} catch (Exception e) {
			// Every failure reaches the caller as a ReflectionException, including
			// JMRuntimeException thrown above.
			throw new ReflectionException(e, actionName + " failed");
		}
		return result;
	}
}
