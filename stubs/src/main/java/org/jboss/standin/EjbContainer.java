// Stand-in for JBoss 4.2's EJB 2.1 container: reads ejb-jar.xml and jboss.xml, binds each session bean's homes (create() hands out a proxy to a bean instance with its SessionContext), gives each bean its java:comp/env, runs calls with container-managed transactions (Required) or the bean's own UserTransaction, calls SessionSynchronization on stateful beans in a transaction, and feeds message-driven beans from their topics.
package org.jboss.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.security.Principal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.SessionSynchronization;
import javax.ejb.TransactionRolledbackLocalException;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.LinkRef;
import javax.naming.NameNotFoundException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.handler.MessageContext;

import org.apache.activemq.command.ActiveMQTopic;
import org.apache.log4j.Logger;
import org.jboss.util.naming.NonSerializableFactory;
import org.jboss.util.naming.Util;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EjbContainer {

	private static final Logger log = Logger.getLogger(EjbContainer.class);

	/** The JAX-RPC message context of the endpoint call running on this thread (SessionContext.getMessageContext). */
	static final ThreadLocal<MessageContext> ENDPOINT_CONTEXT = new ThreadLocal<MessageContext>();

	private final Map<String, Bean> beans = new LinkedHashMap<String, Bean>();
	private final List<Connection> mdbConnections = new ArrayList<Connection>();

	/** One deployed bean: its classes, its naming environment and its instances. */
	private class Bean {
		String ejbName;
		Class<?> beanClass;
		Class<?> home, remote, localHome, local;
		boolean stateful, bmt, mdb;
		String jndiName, localJndiName, destination, selector;
		Element ejbJarElement, jbossElement;
		/** Calls run with this as the thread's context class loader: jnpserver's java:comp follows it. */
		ClassLoader enc;
		final Deque<Object> pool = new ArrayDeque<Object>();
		final Map<Method, Method> methods = new ConcurrentHashMap<Method, Method>();
		final Map<String, String> transAttributes = new HashMap<String, String>();
		Object localHomeProxy, homeProxy, statelessLocal, statelessRemote;

		String kind() {
			return mdb ? "message-driven" : stateful ? "stateful" : "stateless";
		}
	}

	/** A stateful bean's instance, the proxies that reach it and the transaction it is enlisted in. */
	private class Stateful {
		final Bean bean;
		/**
		 * The instance stays in memory until remove is called. No passivation or removal after an
		 * idle timeout happens here, unlike JBoss, which passivates idle stateful beans and
		 * removes them once their timeout passes.
		 */
		Object instance;
		Object local, remote;
		TxManager.Tx tx;
		boolean removed;

		Stateful(Bean bean) {
			this.bean = bean;
		}
	}

	// ------------------------------------------------------------------ deployment

	void deploy(URL ejbJar, URL jbossXml) throws Exception {
		log.info("Deploying EJBs from " + ejbJar);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Element ejbRoot = f.newDocumentBuilder().parse(ejbJar.toString()).getDocumentElement();
		Map<String, Element> jboss = new HashMap<String, Element>();
		if (jbossXml != null) {
			Element jbossRoot = f.newDocumentBuilder().parse(jbossXml.toString()).getDocumentElement();
			for (Element e : children(first(jbossRoot, "enterprise-beans"), null))
				jboss.put(text(e, "ejb-name"), e);
		}
		Element enterpriseBeans = first(ejbRoot, "enterprise-beans");
		for (Element e : children(enterpriseBeans, null)) {
			Bean b = new Bean();
			b.ejbName = text(e, "ejb-name");
			b.ejbJarElement = e;
			b.jbossElement = jboss.get(b.ejbName);
			try {
				b.beanClass = load(text(e, "ejb-class"));
				b.home = load(text(e, "home"));
				b.remote = load(text(e, "remote"));
				b.localHome = load(text(e, "local-home"));
				b.local = load(text(e, "local"));
				b.mdb = e.getTagName().equals("message-driven");
				b.stateful = "Stateful".equals(text(e, "session-type"));
				b.bmt = "Bean".equals(text(e, "transaction-type"));
				if (b.jbossElement != null) {
					b.jndiName = text(b.jbossElement, "jndi-name");
					b.localJndiName = text(b.jbossElement, "local-jndi-name");
					b.destination = text(b.jbossElement, "destination-jndi-name");
				}
				b.selector = text(e, "message-selector");
				b.enc = new URLClassLoader(new URL[0], EjbContainer.class.getClassLoader());
				beans.put(b.ejbName, b);
			} catch (Throwable t) {
				log.error("Bean " + b.ejbName + " cannot be deployed: " + t, t);
			}
		}
		for (Element ct : children(first(ejbRoot, "assembly-descriptor"), "container-transaction")) {
			String attribute = text(ct, "trans-attribute");
			for (Element method : children(ct, "method")) {
				Bean b = beans.get(text(method, "ejb-name"));
				if (b != null)
					b.transAttributes.put(text(method, "method-name"), attribute);
			}
		}
		for (Bean b : new ArrayList<Bean>(beans.values())) {
			try {
				deploy(b);
				log.info("Deployed " + b.kind() + " bean " + b.ejbName + (b.bmt ? " (bean-managed transactions)" : " (" + transAttribute(b, "*") + ")")
						+ (b.localJndiName != null ? ", local home at " + b.localJndiName : "")
						+ (b.jndiName != null ? ", home at " + b.jndiName : "")
						+ (b.destination != null ? ", listening to " + b.destination : ""));
			} catch (Throwable t) {
				beans.remove(b.ejbName);
				log.error("Bean " + b.ejbName + " cannot be deployed: " + t, t);
			}
		}
	}

	private void deploy(final Bean b) throws Exception {
		buildEnc(b);
		InitialContext ctx = new InitialContext();
		if (b.mdb) {
			startListening(b);
			return;
		}
		if (b.localHome != null) {
			b.localHomeProxy = proxy(new Class[] { b.localHome }, new HomeHandler(b, true));
			if (b.localJndiName == null)
				b.localJndiName = "local/" + b.ejbName;
			Naming.bind(ctx, b.localJndiName, b.localHomeProxy);
		}
		if (b.home != null) {
			b.homeProxy = proxy(new Class[] { b.home }, new HomeHandler(b, false));
			if (b.jndiName == null)
				b.jndiName = b.ejbName;
			Naming.bind(ctx, b.jndiName, b.homeProxy);
		}
		if (!b.stateful) {
			if (b.local != null)
				b.statelessLocal = proxy(new Class[] { b.local }, new ObjectHandler(b, null, true));
			if (b.remote != null)
				b.statelessRemote = proxy(new Class[] { b.remote }, new ObjectHandler(b, null, false));
		}
	}

	/** Fills the bean's java:comp/env from its env entries and references, mapped by jboss.xml. */
	private void buildEnc(Bean b) throws Exception {
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(b.enc);
		try {
			InitialContext ctx = new InitialContext();
			Context env = ((Context) ctx.lookup("java:comp")).createSubcontext("env");
			for (Element e : children(b.ejbJarElement, "env-entry"))
				Util.bind(env, text(e, "env-entry-name"), envValue(text(e, "env-entry-type"), text(e, "env-entry-value")));
			for (String tag : new String[] { "ejb-local-ref", "ejb-ref" }) {
				for (Element e : children(b.ejbJarElement, tag)) {
					String name = text(e, "ejb-ref-name");
					String target = mapped(b, tag, "ejb-ref-name", name, tag.equals("ejb-ref") ? "jndi-name" : "local-jndi-name");
					if (target == null) {
						Bean linked = beans.get(text(e, "ejb-link"));
						if (linked != null)
							target = tag.equals("ejb-ref") ? linked.jndiName : linked.localJndiName;
						if (linked != null && target == null)
							target = tag.equals("ejb-ref") ? linked.ejbName : "local/" + linked.ejbName;
					}
					if (target == null)
						log.warn("Bean " + b.ejbName + ": " + tag + " " + name + " has neither an ejb-link nor a jndi-name");
					else
						Util.bind(env, name, new LinkRef(target));
				}
			}
			for (String[] ref : new String[][] { { "resource-ref", "res-ref-name" },
					{ "resource-env-ref", "resource-env-ref-name" } }) {
				for (Element e : children(b.ejbJarElement, ref[0])) {
					String name = text(e, ref[1]);
					String target = mapped(b, ref[0], ref[1], name, "jndi-name");
					if (target == null)
						log.warn("Bean " + b.ejbName + ": " + ref[0] + " " + name + " has no jndi-name in jboss.xml");
					else
						Util.bind(env, name, new LinkRef(target));
				}
			}
			// A JAX-RPC client: the service that the generated client bindings implement (<service-interface>_Impl).
			for (Element e : children(b.ejbJarElement, "service-ref")) {
				String name = text(e, "service-ref-name");
				if (name.indexOf('/') > 0)
					Util.createSubcontext(env, name.substring(0, name.lastIndexOf('/')));
				NonSerializableFactory.rebind(env, name, Class.forName(text(e, "service-interface") + "_Impl", true, b.enc).getConstructor().newInstance());
			}
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
	}

	/** The value of child "valueTag" of the jboss.xml reference of kind tag whose nameTag is name. */
	private static String mapped(Bean b, String tag, String nameTag, String name, String valueTag) {
		if (b.jbossElement == null)
			return null;
		for (Element e : children(b.jbossElement, tag))
			if (name.equals(text(e, nameTag)))
				return text(e, valueTag);
		return null;
	}

	private static Object envValue(String type, String value) {
		if (type.equals("java.lang.String"))
			return value;
		if (type.equals("java.lang.Integer"))
			return Integer.valueOf(value);
		if (type.equals("java.lang.Long"))
			return Long.valueOf(value);
		if (type.equals("java.lang.Boolean"))
			return Boolean.valueOf(value);
		if (type.equals("java.lang.Double"))
			return Double.valueOf(value);
		if (type.equals("java.lang.Float"))
			return Float.valueOf(value);
		if (type.equals("java.lang.Short"))
			return Short.valueOf(value);
		if (type.equals("java.lang.Byte"))
			return Byte.valueOf(value);
		if (type.equals("java.lang.Character"))
			return value.charAt(0);
		throw new IllegalArgumentException("Unsupported env-entry-type " + type);
	}

	// ------------------------------------------------------------------ instances

	/** A new instance with its context set and ejbCreate called, as the container makes one. */
	private Object newInstance(Bean b, Stateful owner) throws Exception {
		Object instance = b.beanClass.newInstance();
		if (b.mdb) {
			((MessageDrivenBean) instance).setMessageDrivenContext(
					(MessageDrivenContext) proxy(new Class[] { MessageDrivenContext.class }, new ContextHandler(b, null)));
		} else {
			((SessionBean) instance).setSessionContext(
					(SessionContext) proxy(new Class[] { SessionContext.class }, new ContextHandler(b, owner)));
		}
		Method ejbCreate;
		try {
			ejbCreate = b.beanClass.getMethod("ejbCreate");
		} catch (NoSuchMethodException e) {
			return instance;
		}
		try {
			ejbCreate.invoke(instance);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof Exception ? (Exception) t : new EJBException(t.toString());
		}
		return instance;
	}

	private Object takeInstance(Bean b) throws Exception {
		synchronized (b.pool) {
			if (!b.pool.isEmpty())
				return b.pool.pop();
		}
		return newInstance(b, null);
	}

	private void giveBack(Bean b, Object instance) {
		synchronized (b.pool) {
			b.pool.push(instance);
		}
	}

	// ------------------------------------------------------------------ invocation

	/**
	 * Runs a business method: in the bean's naming environment, in the caller's transaction or a new one (Required), or
	 * with the caller's transaction suspended for a bean that manages its own.
	 */
	private Object invoke(Bean b, Stateful sf, Method m, Object[] args, boolean local) throws Throwable {
		Thread thread = Thread.currentThread();
		ClassLoader previousLoader = thread.getContextClassLoader();
		thread.setContextClassLoader(b.enc);
		TxManager tm = TxManager.INSTANCE;
		String attribute = b.bmt ? "Bean" : transAttribute(b, m.getName());
		TxManager.Tx suspended = null;
		TxManager.Tx started = null;
		try {
			if (b.bmt || attribute.equals("NotSupported") || attribute.equals("RequiresNew"))
				suspended = (TxManager.Tx) tm.suspend();
			else if (attribute.equals("Mandatory") && tm.current() == null)
				throw local ? new javax.ejb.TransactionRequiredLocalException(b.ejbName + "." + m.getName() + " needs a transaction")
						: new javax.transaction.TransactionRequiredException(b.ejbName + "." + m.getName() + " needs a transaction");
			else if (attribute.equals("Never") && tm.current() != null)
				throw local ? new EJBException(b.ejbName + "." + m.getName() + " must not be called in a transaction")
						: new RemoteException(b.ejbName + "." + m.getName() + " must not be called in a transaction");
			if ((attribute.equals("Required") && tm.current() == null) || attribute.equals("RequiresNew")) {
				tm.begin();
				started = tm.current();
			}
			boolean inherited = started == null && tm.current() != null && !b.bmt;
			Throwable failure = null;
			Object result = null;
			try {
				result = call(b, sf, m, args);
			} catch (Throwable t) {
				failure = t;
			}
			if (b.bmt && tm.current() != null) {
				log.error("Bean " + b.ejbName + " returned from " + m.getName() + " without ending its transaction: rolled back");
				tm.rollback();
				if (failure == null && !b.stateful)
					failure = new EJBException("Bean " + b.ejbName + " must complete its transaction before returning");
			}
			boolean system = failure != null && isSystemException(failure);
			if (system && !b.bmt && tm.current() != null)
				tm.current().setRollbackOnly();
			if (started != null) {
				if (started.getStatus() == Status.STATUS_MARKED_ROLLBACK)
					started.rollback();
				else {
					try {
						started.commit();
					} catch (Exception e) {
						if (failure == null)
							failure = local ? new TransactionRolledbackLocalException("Commit of " + b.ejbName + "." + m.getName() + " failed", e)
									: new RemoteException("Commit of " + b.ejbName + "." + m.getName() + " failed", e);
					}
				}
			}
			if (failure == null)
				return result;
			if (!system)
				throw failure;
			log.error("System exception in " + b.ejbName + "." + m.getName() + ": " + failure, failure);
			if (local) {
				if (inherited)
					throw new TransactionRolledbackLocalException(failure.toString(), asException(failure));
				throw failure instanceof EJBException ? failure : new EJBException(asException(failure));
			}
			throw failure instanceof RemoteException ? failure : new ServerException(failure.toString(), asException(failure));
		} finally {
			if (suspended != null || b.bmt) {
				if (tm.current() != null)
					tm.suspend();
				if (suspended != null)
					tm.resume(suspended);
			}
			thread.setContextClassLoader(previousLoader);
		}
	}

	/** The trans-attribute of the assembly descriptor for the method (its own, else the bean's "*"), Required if none. */
	private String transAttribute(Bean b, String method) {
		String a = b.transAttributes.get(method);
		if (a == null)
			a = b.transAttributes.get("*");
		return a == null ? "Required" : a;
	}

	/** Calls the bean's method on an instance; a system exception throws the instance away. */
	private Object call(Bean b, Stateful sf, Method m, Object[] args) throws Throwable {
		Method target = b.methods.get(m);
		if (target == null) {
			target = b.beanClass.getMethod(m.getName(), m.getParameterTypes());
			b.methods.put(m, target);
		}
		if (sf != null) {
			synchronized (sf) {
				if (sf.removed)
					throw new javax.ejb.NoSuchObjectLocalException("Bean " + b.ejbName + " was removed");
				if (sf.instance instanceof SessionSynchronization)
					enlist(sf);
				try {
					return target.invoke(sf.instance, args);
				} catch (InvocationTargetException e) {
					if (isSystemException(e.getCause()))
						sf.removed = true;
					throw e.getCause();
				}
			}
		}
		Object instance;
		try {
			instance = takeInstance(b);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new EJBException("Bean " + b.ejbName + " could not be instantiated", e);
		}
		boolean keep = true;
		try {
			return target.invoke(instance, args);
		} catch (InvocationTargetException e) {
			keep = !isSystemException(e.getCause());
			throw e.getCause();
		} finally {
			if (keep)
				giveBack(b, instance);
		}
	}

	/** Registers a stateful bean with the thread's transaction (afterBegin, then beforeCompletion/afterCompletion). */
	private void enlist(final Stateful sf) throws Exception {
		TxManager.Tx tx = TxManager.INSTANCE.current();
		if (tx == null || sf.tx == tx)
			return;
		if (sf.tx != null)
			throw new EJBException("Bean " + sf.bean.ejbName + " is already in another transaction");
		final SessionSynchronization sync = (SessionSynchronization) sf.instance;
		tx.registerSynchronization(new Synchronization() {
			public void beforeCompletion() {
				ClassLoader previous = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(sf.bean.enc);
				try {
					synchronized (sf) {
						sync.beforeCompletion();
					}
				} catch (RemoteException e) {
					throw new EJBException(e);
				} finally {
					Thread.currentThread().setContextClassLoader(previous);
				}
			}

			public void afterCompletion(int status) {
				ClassLoader previous = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(sf.bean.enc);
				try {
					synchronized (sf) {
						sf.tx = null;
						sync.afterCompletion(status == Status.STATUS_COMMITTED);
					}
				} catch (RemoteException e) {
					throw new EJBException(e);
				} finally {
					Thread.currentThread().setContextClassLoader(previous);
				}
			}
		});
		sf.tx = tx;
		sync.afterBegin();
	}

	private static boolean isSystemException(Throwable t) {
		return t instanceof RuntimeException || t instanceof Error || t instanceof RemoteException;
	}

	private static Exception asException(Throwable t) {
		return t instanceof Exception ? (Exception) t : new EJBException(t.toString());
	}

	// ------------------------------------------------------------------ proxies

	private static Object proxy(Class<?>[] interfaces, InvocationHandler h) {
		return Proxy.newProxyInstance(EjbContainer.class.getClassLoader(), interfaces, h);
	}

	/** A local or remote home: create() hands out an EJB object. */
	private class HomeHandler implements InvocationHandler {
		final Bean b;
		final boolean local;

		HomeHandler(Bean b, boolean local) {
			this.b = b;
			this.local = local;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			String n = m.getName();
			if (m.getDeclaringClass() == Object.class)
				return objectMethod(proxy, m, args, "Home of " + b.ejbName);
			if (n.startsWith("create")) {
				if (!b.stateful)
					return local ? b.statelessLocal : b.statelessRemote;
				Stateful sf = new Stateful(b);
				sf.local = b.local == null ? null : proxy(new Class[] { b.local }, new ObjectHandler(b, sf, true));
				sf.remote = b.remote == null ? null : proxy(new Class[] { b.remote }, new ObjectHandler(b, sf, false));
				ClassLoader previous = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(b.enc);
				try {
					// Any create method of the home gives a new instance through newInstance,
					// whatever its arguments, and newInstance calls only a no-argument ejbCreate.
					// JBoss instead calls the ejbCreate method that matches the create method,
					// with its arguments.
					sf.instance = newInstance(b, sf);
				} finally {
					Thread.currentThread().setContextClassLoader(previous);
				}
				return local ? sf.local : sf.remote;
			}
			if (n.equals("remove"))
				throw new RemoveException("Session beans are removed through their EJB object");
			// Home handles and EJB metadata are refused here, as is getHandle on the EJB object,
			// whereas JBoss supports both.
			if (n.equals("getEJBMetaData") || n.equals("getHomeHandle"))
				throw new RemoteException(n + " is not supported");
			throw new EJBException("Unknown home method " + m);
		}
	}

	/** An EJB object: business methods go through the container to the bean. */
	private class ObjectHandler implements InvocationHandler {
		final Bean b;
		final Stateful sf;
		final boolean local;

		ObjectHandler(Bean b, Stateful sf, boolean local) {
			this.b = b;
			this.sf = sf;
			this.local = local;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			Class<?> c = m.getDeclaringClass();
			if (c == Object.class)
				return objectMethod(proxy, m, args, "EJB " + b.ejbName);
			if (c == EJBLocalObject.class || c == EJBObject.class) {
				String n = m.getName();
				if (n.equals("getEJBLocalHome") || n.equals("getEJBHome"))
					return local ? b.localHomeProxy : b.homeProxy;
				if (n.equals("remove")) {
					if (sf != null)
						remove(sf);
					return null;
				}
				if (n.equals("isIdentical"))
					return sf == null ? args[0] == proxy || (args[0] != null && args[0] == (local ? b.statelessLocal : b.statelessRemote))
							: args[0] == proxy;
				if (n.equals("getPrimaryKey"))
					throw local ? new EJBException("Session beans have no primary key") : new RemoteException("Session beans have no primary key");
				throw new RemoteException(n + " is not supported");
			}
			return EjbContainer.this.invoke(b, sf, m, args, local);
		}
	}

	private void remove(Stateful sf) throws Exception {
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(sf.bean.enc);
		try {
			synchronized (sf) {
				if (!sf.removed) {
					sf.removed = true;
					((SessionBean) sf.instance).ejbRemove();
				}
			}
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
	}

	private static Object objectMethod(Object proxy, Method m, Object[] args, String name) {
		if (m.getName().equals("equals"))
			return proxy == args[0];
		if (m.getName().equals("hashCode"))
			return System.identityHashCode(proxy);
		return name;
	}

	/** The SessionContext or MessageDrivenContext of an instance. */
	private class ContextHandler implements InvocationHandler {
		final Bean b;
		final Stateful sf;

		ContextHandler(Bean b, Stateful sf) {
			this.b = b;
			this.sf = sf;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			String n = m.getName();
			if (m.getDeclaringClass() == Object.class)
				return objectMethod(proxy, m, args, "Context of " + b.ejbName);
			if (n.equals("getUserTransaction")) {
				if (!b.bmt)
					throw new IllegalStateException("Bean " + b.ejbName + " has container-managed transactions");
				return TxManager.INSTANCE;
			}
			if (n.equals("setRollbackOnly") || n.equals("getRollbackOnly")) {
				if (b.bmt)
					throw new IllegalStateException("Bean " + b.ejbName + " manages its own transactions");
				TxManager.Tx tx = TxManager.INSTANCE.current();
				if (tx == null)
					throw new IllegalStateException("No transaction");
				if (n.equals("getRollbackOnly"))
					return tx.getStatus() == Status.STATUS_MARKED_ROLLBACK;
				tx.setRollbackOnly();
				return null;
			}
			if (n.equals("getEJBLocalObject"))
				return sf != null ? sf.local : b.statelessLocal;
			if (n.equals("getEJBObject"))
				return sf != null ? sf.remote : b.statelessRemote;
			if (n.equals("getEJBLocalHome"))
				return b.localHomeProxy;
			if (n.equals("getEJBHome"))
				return b.homeProxy;
			if (n.equals("getMessageContext")) {
				MessageContext mc = ENDPOINT_CONTEXT.get();
				if (mc == null)
					throw new IllegalStateException("Not called as a web service endpoint");
				return mc;
			}
			// Every caller is an unauthenticated principal named anonymous and is in no role, and
			// invoke checks no method-permission. In JBoss these reflect the caller authenticated
			// by the bean's security domain, and permissions are enforced.
			if (n.equals("getCallerPrincipal"))
				return new Principal() {
					public String getName() {
						return "anonymous";
					}
				};
			if (n.equals("isCallerInRole"))
				return false;
			if (n.equals("getEnvironment"))
				return new Properties();
			if (n.equals("lookup"))
				return new InitialContext().lookup("java:comp/env/" + args[0]);
			throw new IllegalStateException(n + " is not supported by this container");
		}
	}

	// ------------------------------------------------------------------ web service endpoints

	/** The target of a JAX-RPC tie for the bean of the given class: calls go through the container as remote calls. */
	Remote endpoint(Class<?> beanClass, Class<?> sei) {
		for (final Bean b : beans.values()) {
			if (b.beanClass == beanClass && !b.stateful && !b.mdb)
				return (Remote) proxy(new Class[] { sei }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getDeclaringClass() == Object.class)
							return objectMethod(proxy, m, args, "Endpoint of " + b.ejbName);
						return EjbContainer.this.invoke(b, null, m, args, false);
					}
				});
		}
		throw new IllegalStateException("No stateless session bean of class " + beanClass.getName() + " is deployed");
	}

	// ------------------------------------------------------------------ message-driven beans

	private void startListening(final Bean b) throws Exception {
		if (b.destination == null)
			throw new IllegalStateException("No destination-jndi-name in jboss.xml");
		InitialContext ctx = new InitialContext();
		Topic topic;
		try {
			// Only topics can feed a message-driven bean here: a queue bound at the destination
			// fails this cast, while JBoss accepts queues as well.
			topic = (Topic) ctx.lookup(b.destination);
		} catch (NameNotFoundException e) {
			String name = b.destination.substring(b.destination.lastIndexOf('/') + 1);
			topic = new ActiveMQTopic(name);
			Naming.bind(ctx, b.destination, topic);
			log.info("Topic " + b.destination + " of bean " + b.ejbName + " not bound yet: created " + name);
		}
		ConnectionFactory cf = (ConnectionFactory) ctx.lookup("java:/ConnectionFactory");
		Connection connection = cf.createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageConsumer consumer = session.createConsumer(topic, b.selector);
		final Method onMessage = MessageListener.class.getMethod("onMessage", Message.class);
		consumer.setMessageListener(new MessageListener() {
			public void onMessage(Message message) {
				try {
					EjbContainer.this.invoke(b, null, onMessage, new Object[] { message }, true);
				} catch (Throwable t) {
					// A failed message is logged and dropped, because the session acknowledges
					// automatically and no exception leaves the listener. In JBoss, a rolled-back
					// onMessage makes the message be redelivered.
					log.error("Bean " + b.ejbName + " failed on a message: " + t, t);
				}
			}
		});
		connection.start();
		mdbConnections.add(connection);
	}

	void stop() {
		// Only the message-driven connections are closed. Homes stay bound in JNDI, unlike
		// undeployment in JBoss, which unbinds them.
		for (Connection c : mdbConnections) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	int deployedCount() {
		return beans.size();
	}

	// ------------------------------------------------------------------ XML

	private static Class<?> load(String name) throws ClassNotFoundException {
		return name == null ? null : Class.forName(name, false, EjbContainer.class.getClassLoader());
	}

	private static Element first(Element parent, String tag) {
		List<Element> l = children(parent, tag);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The child elements of parent (with the given tag, or all). */
	private static List<Element> children(Element parent, String tag) {
		List<Element> l = new ArrayList<Element>();
		if (parent == null)
			return l;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
				l.add((Element) n);
		return l;
	}

	/** The trimmed text of the first child element with the tag, or null. */
	private static String text(Element parent, String tag) {
		Element e = first(parent, tag);
		return e == null ? null : e.getTextContent().trim();
	}
}
