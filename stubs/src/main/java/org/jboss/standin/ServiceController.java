// Stand-in for JBoss 4.2's ServiceController with its SARDeployer (jboss.system:service=ServiceController): reads a jboss-service.xml, creates each <mbean> and sets its <attribute>s, runs create and start in file order once a service's <depends> are there, and logs each service's state and the cause of each failure by name.
package org.jboss.standin;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.jboss.util.StringPropertyReplacer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceController implements ServiceControllerMBean {

	public static final String NAME = "jboss.system:service=ServiceController";

	private static final Logger log = Logger.getLogger(ServiceController.class);

	/** JBoss classes that a jboss-service.xml may name and that this host implements itself. */
	private static final Map<String, String> HOST_CLASSES = new HashMap<String, String>();
	static {
		// Two JBoss classes named in code= are replaced by this host's own implementations, and
		// any other code is loaded and instantiated just as named.
		HOST_CLASSES.put("org.jboss.mq.server.jmx.Topic", JmsTopic.class.getName());
		HOST_CLASSES.put("org.jboss.cache.jmx.CacheJmxWrapper", TreeCache.class.getName());
	}

	private final MBeanServer server;

	/** Every service known to the controller, in the order it was installed. */
	private final Map<ObjectName, Service> services = new LinkedHashMap<ObjectName, Service>();
	private final java.util.Set<ObjectName> hostRegistered = new java.util.HashSet<ObjectName>();

	private static class Service {
		final ObjectName name;
		final List<ObjectName> depends = new ArrayList<ObjectName>();
		String state = "CONFIGURED";
		Throwable problem;

		Service(ObjectName name) {
			this.name = name;
		}
	}

	ServiceController(MBeanServer server) {
		this.server = server;
	}

	/** Records an MBean that the host registered and started itself, so that others may depend on it. */
	synchronized void registerStarted(ObjectName name) {
		hostRegistered.add(name);
		Service s = new Service(name);
		s.state = "STARTED";
		services.put(name, s);
	}

	/** Installs every <mbean> of the file, then creates and starts them; returns their names in file order. */
	List<ObjectName> deploy(URL url) throws Exception {
		log.info("Deploying " + url);
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getDocumentElement();
		List<ObjectName> names = new ArrayList<ObjectName>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals("mbean"))
				names.add(install((Element) n));
		createAndStart(names);
		return names;
	}

	private synchronized ObjectName install(Element mbean) throws Exception {
		ObjectName name = new ObjectName(StringPropertyReplacer.replaceProperties(mbean.getAttribute("name")));
		Service s = new Service(name);
		services.put(name, s);
		String code = mbean.getAttribute("code");
		String impl = HOST_CLASSES.containsKey(code) ? HOST_CLASSES.get(code) : code;
		try {
			Object o = Class.forName(impl, true, Thread.currentThread().getContextClassLoader()).newInstance();
			server.registerMBean(o, name);
		} catch (Throwable t) {
			fail(s, "could not be instantiated (" + code + ")", t);
			return name;
		}
		for (Node n = mbean.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			try {
				if (e.getTagName().equals("attribute"))
					setAttribute(name, e.getAttribute("name"), e);
				else if (e.getTagName().equals("depends")) {
					ObjectName dep = new ObjectName(StringPropertyReplacer.replaceProperties(e.getTextContent().trim()));
					s.depends.add(dep);
					if (e.hasAttribute("optional-attribute-name"))
						server.setAttribute(name, new Attribute(e.getAttribute("optional-attribute-name"), dep));
				}
			} catch (Throwable t) {
				fail(s, "could not be configured (" + e.getTagName() + " " + e.getAttribute("name") + ")", t);
				return name;
			}
		}
		s.state = "REGISTERED";
		return name;
	}

	private void setAttribute(ObjectName name, String attribute, Element e) throws Exception {
		MBeanInfo info = server.getMBeanInfo(name);
		String type = null;
		for (MBeanAttributeInfo a : info.getAttributes())
			if (a.getName().equals(attribute))
				type = a.getType();
		if (type == null)
			throw new JMException("No attribute " + attribute + " in " + name);
		Object value;
		if (type.equals(Element.class.getName())) {
			value = null;
			for (Node c = e.getFirstChild(); c != null && value == null; c = c.getNextSibling())
				if (c instanceof Element)
					value = c;
		} else {
			String text = e.getTextContent();
			if (!"false".equals(e.getAttribute("trim")))
				text = text.trim();
			if (!"false".equals(e.getAttribute("replace")))
				text = StringPropertyReplacer.replaceProperties(text);
			value = convert(text, type);
		}
		server.setAttribute(name, new Attribute(attribute, value));
	}

	private static Object convert(String text, String type) throws Exception {
		if (type.equals("java.lang.String") || type.equals("java.lang.Object"))
			return text;
		if (type.equals("int") || type.equals("java.lang.Integer"))
			return Integer.valueOf(text);
		if (type.equals("long") || type.equals("java.lang.Long"))
			return Long.valueOf(text);
		if (type.equals("boolean") || type.equals("java.lang.Boolean"))
			return Boolean.valueOf(text);
		if (type.equals(ObjectName.class.getName()))
			return new ObjectName(text);
		Class<?> c = Class.forName(type, true, Thread.currentThread().getContextClassLoader());
		PropertyEditor editor = PropertyEditorManager.findEditor(c);
		if (editor == null)
			throw new JMException("No way to turn text into a " + type);
		editor.setAsText(text);
		return editor.getValue();
	}

	/** Creates, then starts, each service whose dependencies are there, in the given order, until none can go on. */
	private void createAndStart(List<ObjectName> names) {
		for (String[] phase : new String[][] { { "create", "CREATED" }, { "start", "STARTED" } }) {
			boolean progress = true;
			while (progress) {
				progress = false;
				for (ObjectName n : names) {
					Service s = services.get(n);
					if (s.state.equals("FAILED") || s.state.equals(phase[1]) || s.state.equals("STARTED"))
						continue;
					if (missingDependency(s, phase[1]) == null) {
						lifecycle(s, phase[0]);
						progress = true;
					}
				}
			}
		}
		// A service still waiting here is only logged, and a later deploy never revisits it when
		// its dependency arrives, while JBoss's ServiceController starts a waiting service as soon
		// as its dependencies have started.
		for (ObjectName n : names) {
			Service s = services.get(n);
			if (s.state.equals("STARTED") || s.state.equals("FAILED"))
				continue;
			Service dep = missingDependency(s, "STARTED");
			log.error("Service " + n + " not started (" + s.state + "): it depends on " + dep.name + ", which is "
					+ dep.state + (dep.problem != null ? " (" + dep.problem + ")" : ""));
		}
	}

	/** The first dependency of s that has not reached the state, or null. */
	private Service missingDependency(Service s, String state) {
		for (ObjectName d : s.depends) {
			Service dep = services.get(d);
			if (dep == null) {
				dep = new Service(d);
				dep.state = "NOT YET INSTALLED";
			}
			if (!dep.state.equals("STARTED") && !(state.equals("CREATED") && dep.state.equals("CREATED")))
				return dep;
		}
		return null;
	}

	private void lifecycle(Service s, String method) {
		try {
			invoke(s.name, method);
			s.state = method.equals("create") ? "CREATED" : method.equals("start") ? "STARTED"
					: method.equals("stop") ? "STOPPED" : "DESTROYED";
			s.problem = null;
			log.info((method.equals("create") ? "Created " : method.equals("start") ? "Started " : method.equals("stop") ? "Stopped "
					: "Destroyed ") + s.name);
		} catch (Throwable t) {
			fail(s, "failed in " + method, t);
		}
	}

	private void fail(Service s, String what, Throwable t) {
		t = unwrap(t);
		s.state = "FAILED";
		s.problem = t;
		log.error("Service " + s.name + " " + what + ": " + t, t);
	}

	/** Calls the lifecycle method as JBoss does: through jbossInternalLifecycle where the MBean has it, else the plain operation. */
	private void invoke(ObjectName name, String method) throws Exception {
		MBeanInfo info = server.getMBeanInfo(name);
		for (MBeanOperationInfo op : info.getOperations())
			if (op.getName().equals("jbossInternalLifecycle") && op.getSignature().length == 1) {
				server.invoke(name, "jbossInternalLifecycle", new Object[] { method }, new String[] { "java.lang.String" });
				return;
			}
		for (MBeanOperationInfo op : info.getOperations())
			if (op.getName().equals(method) && op.getSignature().length == 0) {
				server.invoke(name, method, null, null);
				return;
			}
	}

	static Throwable unwrap(Throwable t) {
		while (true) {
			Throwable c = null;
			if (t instanceof MBeanException)
				c = ((MBeanException) t).getTargetException();
			else if (t instanceof RuntimeMBeanException)
				c = ((RuntimeMBeanException) t).getTargetException();
			else if (t instanceof RuntimeErrorException)
				c = ((RuntimeErrorException) t).getTargetError();
			else if (t instanceof ReflectionException)
				c = ((ReflectionException) t).getTargetException();
			else if (t instanceof RuntimeOperationsException)
				c = ((RuntimeOperationsException) t).getTargetException();
			else if (t instanceof InvocationTargetException)
				c = ((InvocationTargetException) t).getTargetException();
			if (c == null || c == t)
				return t;
			t = c;
		}
	}

	/** Stops, then destroys, every started service, in the reverse order of their start. */
	void stopAll() {
		List<Service> l;
		synchronized (this) {
			l = new ArrayList<Service>(services.values());
		}
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i).state.equals("STARTED") && server.isRegistered(l.get(i).name)
					&& !hostRegistered.contains(l.get(i).name)) {
				lifecycle(l.get(i), "stop");
				lifecycle(l.get(i), "destroy");
			}
	}

	/** Logs the state of every service, with the cause of each failure. */
	synchronized void logStates() {
		for (Service s : services.values())
			log.info("Service " + s.name + ": " + s.state + (s.problem != null ? " (" + s.problem + ")" : ""));
	}

	/** The services that did not start, with their state. */
	synchronized Map<ObjectName, String> notStarted() {
		Map<ObjectName, String> m = new LinkedHashMap<ObjectName, String>();
		for (Service s : services.values())
			if (!s.state.equals("STARTED"))
				m.put(s.name, s.state + (s.problem != null ? ": " + s.problem : ""));
		return m;
	}

	// the operations ServiceMBeanSupport hands on to

	public void create(ObjectName name) throws Exception {
		runtime(name, "create");
	}

	public void start(ObjectName name) throws Exception {
		runtime(name, "start");
	}

	public void stop(ObjectName name) throws Exception {
		runtime(name, "stop");
	}

	public void destroy(ObjectName name) throws Exception {
		runtime(name, "destroy");
	}

	/**
	 * Runs the lifecycle method at once, without looking at the service's dependencies, and adds
	 * an entry for a name not yet known, while JBoss's ServiceController leaves a service whose
	 * dependencies have not started waiting.
	 */
	private void runtime(ObjectName name, String method) throws Exception {
		Service s;
		synchronized (this) {
			s = services.get(name);
			if (s == null) {
				s = new Service(name);
				services.put(name, s);
			}
		}
		lifecycle(s, method);
		if (s.state.equals("FAILED") && s.problem instanceof Exception)
			throw (Exception) s.problem;
	}
}
