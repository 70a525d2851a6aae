package com.cydavik.cc.bl.session;

import com.cydavik.cc.bl.session.objects.CCSessionRepository;
import com.cydavik.cc.bl.session.objects.CCUserSession;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.session.objects.SessionRepository;

import java.lang.reflect.Method;
import java.util.Iterator;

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
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * JBoss service that keeps one CCSessionRepository and, when a JNDI name is set, exposes it
 * through NonSerializableFactory so it is shared in-process rather than serialized. It implements
 * DynamicMBean itself, so attributes and operations are only those listed in this class.
 */
public class CCSessionRegister extends ServiceMBeanSupport implements DynamicMBean {

	protected String jndiName;
	protected CCSessionRepository repository;


	/**
	 * Attributes
	 */
	private MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[] {
		new MBeanAttributeInfo("JndiName", "java.lang.String",
			"The jndi name of CC server export object", true, false, false)
	};

	/**
	 * Operations
	 */
	private MBeanOperationInfo operations[];

	/**
	 * Create the MBean operation info
	 */
	protected synchronized MBeanOperationInfo[] getOperationInfo() {
		try {

			// Built once and cached under the class lock; getMBeanInfo calls this on every
			// request, so later calls return the same array.
			if (operations != null)
				return operations;

			// Must equal the number of getMethod lookups below; adding an operation without
			// raising this overflows the array.
			int numberOfOperations = 5;
			int currentOperation = 0;

			this.operations = new MBeanOperationInfo[numberOfOperations];

			// getClass() resolves a subclass, so an overriding public method of that name is what
			// gets described.
			Class thisClass = this.getClass();
			Method method = null;
			Class[] parameterTypes = new Class[] {};

			method = thisClass.getMethod("getRegisteredUserSessions", parameterTypes);

			operations[currentOperation++] = new MBeanOperationInfo("Get Available User Sessions", method);

			method = thisClass.getMethod("create", parameterTypes);
			operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.create", method);

			method = thisClass.getMethod("start", parameterTypes);
			operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.start", method);

			method = thisClass.getMethod("stop", parameterTypes);
			operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.stop", method);

			method = thisClass.getMethod("destroy", parameterTypes);
			operations[currentOperation++] = new MBeanOperationInfo("The Jboss Service.destroy", method);

			return operations;

		} catch (Exception e) {
			// Any failed lookup yields an empty operation list, but the partially filled cached
			// array stays in the field and is returned on the next call.
			return new MBeanOperationInfo[0];
		}

	}

	/**
	 * Registers through ServiceMBeanSupport and prepares the operation info
	 */
	@Override
	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
		super.preRegister(server, name);
		// Builds the operation cache before the MBean server first asks for MBeanInfo.
		getOperationInfo();
		return name;
	}

	protected void startService() throws Exception {
		try {
			// Reuses a repository across restart only if stopService has not cleared it; after
			// stop a fresh, empty repository is created.
			if(repository == null ) {
				repository = new CCSessionRepository();
			}
			// With no JNDI name the repository exists but no bean can look it up.
			if (jndiName != null)
				bind();
		}
		catch (NameAlreadyBoundException ignored) {
			// Another instance already owns the name, so this one keeps its own repository
			// unbound.
			log.info("Instance already bound from another server instance");
		}
	}

	protected void stopService() throws Exception {
		if (jndiName != null) {
			try {
				unbind();
			}
			catch (NamingException ignored) {
			}
		}
		// Runs even if unbinding failed, so getRegisteredUserSessions throws NullPointerException
		// until the service starts again.
		repository = null;
	}

	public String getJndiName() {
		return jndiName;
	}

	/**
	 * Only stores the name; a change takes effect at the next start, and the old name stays bound
	 * until then.
	 */
	public void setJndiName(String jndiName) throws NamingException{
		this.jndiName = jndiName;
	}

	/** Process the getAttribute request for the attributes managed
	 by this class.
	 @return The attibutes requested.
	 @param attribute, The attribute name.
	 May be a management tool specific query for an attribute.
	 */
	public Object getAttribute(String attribute)
			throws AttributeNotFoundException,
			MBeanException,
			ReflectionException {

		// Check for a recognized attributeName and call the corresponding getter
		Object result = null;

		// Names are compared exactly and case-sensitively; a null name throws
		// NullPointerException.
		if (attribute.equals("JndiName")) {
			result = getJndiName();
		}
		else
			throw new AttributeNotFoundException("Unknown attribute " + attribute
					+ " is requested");

		return result;
	}

	/** Set the specified attributes value.
	 @param attribute, contains the attributeName and the value to set it.
	 */
	public void setAttribute(Attribute attribute)
			throws AttributeNotFoundException,
			InvalidAttributeValueException,
			MBeanException,
			ReflectionException {

		String name = attribute.getName();
		if (name.equals("JndiName")) {
			try {
				// A null value throws NullPointerException, which is not mapped to an MBean
				// exception.
				setJndiName(attribute.getValue().toString());
			} catch (NamingException e) {
				throw new MBeanException(e);
			}
		}
		else
			throw new AttributeNotFoundException("Unknown attribute " + attribute
					+ " is requested");
	}


	/** Get the values of several attributes of the Dynamic MBean.

	 @param attributes A list of the attributes to be retrieved.
	 @return The list of attributes retrieved.
	 */
	public AttributeList getAttributes(String[] attributes) {

		AttributeList result = new AttributeList();

		// Unknown names are logged and skipped, so the returned list can be shorter than the
		// request.
		for (int i = 0; i < attributes.length; i++)
		{
			String name = attributes[i];
			try {
				Object value = getAttribute(name);

				Attribute attr = new Attribute(name, value);
				result.add(attr);

			} catch (Exception e) {
				log.error("Failed to find attribute " + name, e);
			}
		}
		return (result);
	} // end of getAttributes(String[])

	/**  Allows an attribute of the Dynamic MBean to be set.
	 Returns the list of attributes that have been set correctly.
	 @param attributes, A list of the attributes to be set:
	 attributeName and value...
	 @return The list of attributes that were set,
	 with their new values.
	 */
	public AttributeList setAttributes(AttributeList attributes) {

		AttributeList result = new AttributeList();

		// Failures are dropped silently; the result holds only the attributes that were set.
		for (int i = 0; i <  attributes.size(); i++) {
			Attribute attr =  (Attribute) attributes.get(i);
			try {
				setAttribute(attr);
				result.add(attr);
			} catch (Exception ignored) {
			}
		}
		return (result);
	}


	/**  Allows an operation to be invoked on the Dynamic MBean.
	 @param actionName, the MBean operations name.
	 @param params, the operations parameters, these are ignored.
	 @param signature, The operation signature, this is an array of
	 strings describing its signature.
	 @return The object returned by the operation, which represents
	 the objectused
	 */
	public Object invoke(String actionName, Object[] params, String[] signature)
			throws MBeanException,
			ReflectionException {

		Object result = null;
		try {
			// Parameters and signature are ignored; matching is by name only, and every failure,
			// including an unknown name, is wrapped in ReflectionException.
			if (actionName.equals("create"))
				super.create();

			else if (actionName.equals("start"))
				super.start();

			else if (actionName.equals("stop"))
				super.stop();

			else if (actionName.equals("destroy"))
				super.destroy();

			else if (actionName.equals("getRegisteredUserSessions")) {
				result = getRegisteredUserSessions();
			} else
				throw new JMRuntimeException("Invalid state, don't know about op="+actionName);


		} catch (Exception e) {
			throw new ReflectionException(e, actionName + " failed");
		}

		return result;
	}

	/**  Provides the exposed attributes and operations of the Dynamic MBean.
	 @return a MBeanInfo object
	 */
	public MBeanInfo getMBeanInfo() {

		// Description
		String classname = getClass().getName();
		String description =
			"This is a mbean that tracks user sessions and bounds it's export object in jboss jndi system";

		// Prepare info
		MBeanConstructorInfo[] constructors = null;
		MBeanNotificationInfo[] notifications = null;

		MBeanInfo result = new MBeanInfo(classname, description, attributes,
				constructors, getOperationInfo(), notifications);
		return result;
	}


	private void bind() throws NamingException {
		javax.naming.Context ctx = new InitialContext();
		Name fullName = ctx.getNameParser("").parse(jndiName);

		Object obj = NonSerializableFactory.lookup(fullName);
		// Binds only when nothing that is a SessionRepository is bound under the name yet, so an
		// existing one is never replaced.
		if ( obj == null || !SessionRepository.class.isAssignableFrom(obj.getClass())) {
			if(repository != null) {
				log.info("Bind " + repository.getClass() + " with jndi name=" + fullName);
				NonSerializableFactory.rebind(fullName, repository, true);
			}
		}
	}

	private void unbind() throws NamingException {

		javax.naming.Context ctx = new InitialContext();
		javax.naming.Name fullName = ctx.getNameParser("").parse(jndiName);

		Object obj = NonSerializableFactory.lookup(fullName);
		// Removes the name only when a SessionRepository is bound there, clearing both the context
		// entry and the factory's in-memory map.
		if(obj != null && obj instanceof SessionRepository) {
			log.info("Unbind " + obj.getClass() + " with jndi name=" + fullName);
			ctx.unbind(fullName);
			NonSerializableFactory.unbind(fullName);
		}
	}

	public String getRegisteredUserSessions() {
		// Example with sessions "a" and "b": "ActiveUsersSessions\n[\na\nb\n]". With none,
		// "ActiveUsersSessions\n[\n\n]".
		StringBuffer sb = new StringBuffer("ActiveUsersSessions\n[\n");

		Iterator ite = repository.getSessions().iterator();
		while(ite.hasNext()) {
			CCUserSession session = (CCUserSession) ite.next();
			CCUserSessionID sessionId = (CCUserSessionID) session.getSessionID();
			
			// append the userSession to the existing userSession string
			sb.append(sessionId.getId());
			
			// see if we should append a new line
			if (ite.hasNext()) {
				sb.append("\n");
			}
		}
		sb.append("\n]");

		// trim only drops leading and trailing whitespace; the inner lines stay as built.
		return sb.toString().trim();
	}
}
