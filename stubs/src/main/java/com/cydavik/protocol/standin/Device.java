// Stand-in for a device on the network that the device libraries connect to: a KVM switch, serial console switch or power strip held in memory, with what it says about itself, its user accounts, its configuration database (the System tree), its sessions, its heartbeats while under management (and the System Shutdown event when it restarts), the power state of its outlets (the Status of its Outlet ports), the consoles of its serial ports, its firmware version and the files that its web server serves over HTTPS (WebFiles, started with the device); it starts from its entry in the settings file, or from its state file once it has one, and keeps what is set on it in its state file (written in the form of its settings entry at each change).
package com.cydavik.protocol.standin;

import com.cydavik.protocol.csc.CscBadLoginException;
import com.cydavik.protocol.csc.DeviceInfo;
import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.util.TreeNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public final class Device {
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String address;
	private final int port;
	/** What the device says about itself besides what its base device element holds (ProductName, Version, ...). */
	private final Map<String, String> info = new LinkedHashMap<String, String>();
	private final Map<String, String> accounts = new LinkedHashMap<String, String>();
	/** The paths of the files that its web server serves. */
	private final List<String> files = new ArrayList<String>();
	private Node system;
	private final Map<String, RdmSession> sessions = new LinkedHashMap<String, RdmSession>();
	private final Map<String, String> consoleLines = new LinkedHashMap<String, String>();
	private final Map<String, Console> consoles = new LinkedHashMap<String, Console>();
	private final List<RdmConnection> connections = new ArrayList<RdmConnection>();
	private int nextSession = 1;
	/** Sends the heartbeats while the device is under management. */
	private Heartbeat heartbeat;
	/** The serial number of the last event the device sent (it numbers its events from 1). */
	private int events;
	/** The ms a restart takes: the device comes back (sends its heartbeats again) after them. */
	private static final int BOOT = 5000;
	/** The file where the device keeps its state (its settings entry as it is now). */
	private final File state;

	Device(Element e, File state) throws IOException {
		this.state = state;
		address = e.getAttribute("address");
		port = Integer.parseInt(e.getAttribute("port").trim());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			String name = attrs.item(i).getNodeName();
			if (!"address".equals(name) && !"port".equals(name))
				info.put(name, attrs.item(i).getNodeValue());
		}
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (!(list.item(i) instanceof Element))
				continue;
			Element c = (Element) list.item(i);
			if ("user".equals(c.getTagName()))
				accounts.put(c.getAttribute("name"), c.getAttribute("password"));
			else if ("file".equals(c.getTagName()))
				files.add(c.getAttribute("path"));
			else if ("console".equals(c.getTagName()))
				consoleLines.put(c.getAttribute("port"), lines(c.getTextContent()));
			else if ("System".equals(c.getTagName()))
				system = Node.fromElement(c);
		}
		if (system == null)
			system = new Node("System");
		if (!files.isEmpty())
			new WebFiles(address, Integer.parseInt(Path.select(system, "/System/Device[@BaseDevice=\"1\"]/DeviceSettings/Management/RFB")
					.get(0).childText("IPPort").trim()), files).start();
		resume(0);
	}

	/** The lines of a console element, each without the indentation of the file, ended as a terminal ends them. */
	private static String lines(String text) {
		StringBuilder b = new StringBuilder();
		for (String line : text.trim().split("\n"))
			b.append(line.trim()).append("\r\n");
		return b.toString();
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	// ---- logging in

	synchronized void checkLogin(String user, String password) throws CscBadLoginException {
		String expected = user == null ? null : accounts.get(user);
		if (expected == null || !expected.equals(password))
			throw new CscBadLoginException("Authentication failed for user " + user + " on " + address);
	}

	public synchronized Connection login(String user, String password) throws IOException {
		checkLogin(user, password);
		RdmConnection c = new RdmConnection(this, openSession(null, user));
		connections.add(c);
		return c;
	}

	synchronized void disconnected(RdmConnection c) {
		connections.remove(c);
		closeSession(c.session.getId());
	}

	synchronized DeviceInfo deviceInfo() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		Node base = baseDevice();
		if (base != null) {
			put(p, "Name", base.childText("Name"));
			put(p, "Type", base.attribute("Type"));
			put(p, "Model", base.attribute("Model"));
			put(p, "SerialNo", base.childText("SerialNo"));
		}
		p.putAll(info);
		return new DeviceInfo(p);
	}

	private static void put(Map<String, String> p, String key, String value) {
		if (value != null)
			p.put(key, value);
	}

	/** The major number of the firmware version, which is the version of the device's services. */
	synchronized int majorVersion() {
		String v = info.get("Version");
		if (v == null)
			return 0;
		int i = 0;
		while (i < v.length() && Character.isDigit(v.charAt(i)))
			i++;
		return i == 0 ? 0 : Integer.parseInt(v.substring(0, i));
	}

	private Node baseDevice() {
		List<Node> l = Path.select(system, "/System/Device[@BaseDevice=\"1\"]");
		return l.isEmpty() ? null : l.get(0);
	}

	// ---- the configuration database

	synchronized TreeNode get(String xPath, String elements, String attributes, int depth) throws RdmException {
		List<Node> found = select(xPath);
		List<String> elementFilter = filter(elements);
		List<String> attributeFilter = filter(attributes);
		TreeNode data = new TreeNode("Data");
		for (Node n : found)
			data.appendChild(n.toTreeNode(elementFilter, attributeFilter, depth));
		return data;
	}

	private static List<String> filter(String names) {
		if (names == null || names.trim().length() == 0 || "*".equals(names.trim()))
			return null;
		List<String> l = new ArrayList<String>();
		for (String n : names.split(","))
			l.add(n.trim());
		return l;
	}

	synchronized int update(String xPath, List<TreeNode> nodes) throws RdmException {
		int written = 0;
		for (Node target : select(xPath))
			for (TreeNode given : nodes) {
				target.write(given);
				written++;
			}
		if (written > 0)
			save();
		return written;
	}

	private List<Node> select(String xPath) throws RdmException {
		try {
			return Path.select(system, xPath);
		} catch (IllegalArgumentException e) {
			throw new RdmException(e.getMessage());
		}
	}

	/** The device does not renumber its ports: a port keeps its id. */
	synchronized String updatedPortId(String oldId) throws RdmException {
		if (port(oldId) == null)
			throw new RdmException("No port " + oldId + " on " + address);
		return oldId;
	}

	private Node port(String id) {
		if (id == null)
			return null;
		for (Node n : Path.select(system, "//Port"))
			if (id.equals(n.attribute("id")))
				return n;
		return null;
	}

	// ---- sessions

	synchronized RdmSession openSession(String resource, String user) {
		String id = Integer.toHexString(nextSession++) + Long.toHexString(RANDOM.nextLong() & 0xffffffffL);
		byte[] key = new byte[16];
		RANDOM.nextBytes(key);
		RdmSession s = new RdmSession(this, id, new SecretKeySpec(key, "RC4"), user, resource);
		sessions.put(id, s);
		Node session = new Node("Session");
		session.attributes.put("id", id);
		session.childOrNew("User").setChildText("Name", user);
		session.setChildText("LoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (resource != null)
			session.setChildText("ResourceUsed", resource);
		system.childOrNew("Sessions").children.add(session);
		return s;
	}

	synchronized boolean closeSession(String id) {
		if (sessions.remove(id) == null)
			return false;
		Node list = system.child("Sessions");
		if (list != null)
			for (int i = 0; i < list.children.size(); i++)
				if (id.equals(list.children.get(i).attribute("id")))
					list.children.remove(i--);
		return true;
	}

	/** The open session that id and the Base64 form of its key name, as a referral gives them; null for none. */
	public synchronized RdmSession referral(String id, String base64Key) {
		RdmSession s = id == null ? null : sessions.get(id.trim());
		if (s == null)
			return null;
		String key = java.util.Base64.getEncoder().encodeToString(s.getKey().getEncoded());
		return key.equals(base64Key == null ? null : base64Key.trim()) ? s : null;
	}

	// ---- system

	synchronized void startManagement(String clusterId, String userName, String password, String ipAddress, String ipPort,
			String heartbeatTime, String eventKey, String timeout, List access) throws RdmException {
		Node base = baseDevice();
		if (base == null)
			throw new RdmException("No base device on " + address);
		Node cc = base.childOrNew("DeviceSettings").childOrNew("Security").childOrNew("CommandCenter");
		cc.setChildText("Enable", "1");
		cc.setChildText("ClusterID", clusterId);
		cc.setChildText("IPAddress", ipAddress);
		cc.setChildText("IPPort", ipPort);
		cc.setChildText("HeartbeatTime", heartbeatTime);
		cc.setChildText("EventKey", eventKey);
		if (access != null) {
			StringBuilder a = new StringBuilder();
			for (Object o : access)
				a.append(a.length() == 0 ? "" : ";").append(o);
			cc.setChildText("AllowAccess", a.toString());
		}
		if (userName != null && password != null)
			accounts.put(userName, password);
		save();
		resume(0);
	}

	/**
	 * (Re)starts the heartbeats as the device's kept settings say: while its CommandCenter Enable is 1, to the
	 * address, port and event key kept there, every HeartbeatTime seconds; as the device does when it comes back
	 * (a server restart, a restart of its own, a configuration taken back), the first after boot ms.
	 */
	private synchronized void resume(int boot) throws RdmException {
		if (heartbeat != null)
			heartbeat.finish();
		heartbeat = null;
		List<Node> l = Path.select(system, "/System/Device[@BaseDevice=\"1\"]/DeviceSettings/Security/CommandCenter");
		Node cc = l.isEmpty() ? null : l.get(0);
		if (cc == null || !"1".equals(cc.childText("Enable")))
			return;
		try {
			heartbeat = new Heartbeat(this, cc.childText("IPAddress"), Integer.parseInt(cc.childText("IPPort").trim()),
					Integer.parseInt(cc.childText("HeartbeatTime").trim()) * 1000, cc.childText("EventKey"), boot);
		} catch (Exception e) {
			throw new RdmException("Cannot send heartbeats to " + cc.childText("IPAddress") + ":" + cc.childText("IPPort") + ": " + e);
		}
		heartbeat.start();
	}

	synchronized void stopManagement() throws RdmException {
		Node base = baseDevice();
		Node cc = base == null ? null : base.childOrNew("DeviceSettings").childOrNew("Security").child("CommandCenter");
		if (cc != null)
			cc.setChildText("Enable", "0");
		if (heartbeat != null)
			heartbeat.finish();
		heartbeat = null;
		save();
	}

	/**
	 * A restart ends every connection and session; a device under management first tells the server that it shuts
	 * down (System Shutdown event), and comes back after BOOT ms with its heartbeats as it keeps them.
	 */
	void restart() throws IOException {
		List<RdmConnection> open;
		synchronized (this) {
			open = new ArrayList<RdmConnection>(connections);
			if (heartbeat != null)
				heartbeat.shutdown(++events);
		}
		for (RdmConnection c : open)
			c.close();
		synchronized (this) {
			sessions.clear();
			system.children.remove(system.child("Sessions"));
			resume(BOOT);
		}
	}

	// ---- power

	/** Switches the outlet portId on or off; false when the device has no such outlet. */
	synchronized boolean setOutlet(String portId, boolean on) {
		Node outlet = port(portId);
		if (outlet == null || !"Outlet".equalsIgnoreCase(outlet.attribute("Class")))
			return false;
		outlet.attributes.put("Status", on ? "1" : "0");
		save();
		return true;
	}

	/** The readings of the power strip deviceId: none are measured here. */
	synchronized TreeNode powerStripStatus(String deviceId) throws RdmException {
		if (Path.select(system, "/System/Device[@id=\"" + deviceId + "\"]").isEmpty())
			throw new RdmException("No power strip " + deviceId + " on " + address);
		return new TreeNode("Data");
	}

	synchronized void associate(String portId, String[] outletIds) throws RdmException {
		Node port = port(portId);
		if (port == null)
			throw new RdmException("No port " + portId + " on " + address);
		for (int i = 0; i < port.children.size(); i++) {
			Node c = port.children.get(i);
			if ("AssociatedOutlet".equals(c.name)) {
				Node outlet = port(c.attribute("ConnID"));
				if (outlet != null)
					removeChildren(outlet, "AssociatedPort");
				port.children.remove(i--);
			}
		}
		if (outletIds != null)
			for (String id : outletIds) {
				Node outlet = port(id);
				if (outlet == null)
					throw new RdmException("No outlet " + id + " on " + address);
				Node a = new Node("AssociatedOutlet");
				a.attributes.put("ConnID", id);
				port.children.add(a);
				removeChildren(outlet, "AssociatedPort");
				Node p = new Node("AssociatedPort");
				p.attributes.put("ConnID", portId);
				outlet.children.add(p);
			}
		save();
	}

	private static void removeChildren(Node n, String name) {
		for (int i = 0; i < n.children.size(); i++)
			if (name.equals(n.children.get(i).name))
				n.children.remove(i--);
	}

	synchronized void setPowerPort(String portName, String portId, String pduProductCode) throws RdmException {
		Node port = port(portId);
		if (port == null)
			throw new RdmException("No port " + portId + " on " + address);
		port.attributes.put("Type", "PowerStrip");
		if (portName != null)
			port.setChildText("Name", portName);
		save();
	}

	// ---- files

	/** The device's configuration (its accounts and its database without the live sessions) as one document. */
	synchronized byte[] configuration() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Configuration>\n\t<Users>\n");
		appendAccounts(b, "\t\t");
		b.append("\t</Users>\n");
		appendSystem(b);
		b.append("</Configuration>\n");
		return utf8(b);
	}

	private void appendAccounts(StringBuilder b, String indent) {
		for (Map.Entry<String, String> a : accounts.entrySet())
			b.append(indent).append("<user name=\"").append(Node.escape(a.getKey())).append("\" password=\"").append(Node.escape(a.getValue())).append("\"/>\n");
	}

	/** The database without the live sessions. */
	private void appendSystem(StringBuilder b) {
		Node copy = system.copy();
		copy.children.remove(copy.child("Sessions"));
		copy.write(b, "\t");
	}

	private static byte[] utf8(StringBuilder b) {
		try {
			return b.toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes what the device keeps to its state file, in the form of its entry in the settings file: what it says
	 * about itself, its accounts, the first lines of its consoles and its database without the live sessions.
	 */
	private void save() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<device address=\"").append(Node.escape(address)).append("\" port=\"").append(port).append('"');
		for (Map.Entry<String, String> i : info.entrySet())
			b.append(' ').append(i.getKey()).append("=\"").append(Node.escape(i.getValue())).append('"');
		b.append(">\n");
		appendAccounts(b, "\t");
		for (String f : files)
			b.append("\t<file path=\"").append(Node.escape(f)).append("\"/>\n");
		for (Map.Entry<String, String> c : consoleLines.entrySet())
			b.append("\t<console port=\"").append(Node.escape(c.getKey())).append("\">\n").append(Node.escape(c.getValue())).append("\t</console>\n");
		appendSystem(b);
		b.append("</device>\n");
		try {
			state.getParentFile().mkdirs();
			Files.write(state.toPath(), utf8(b));
		} catch (IOException e) {
			throw new UncheckedIOException("The device " + address + " cannot keep its state in " + state, e);
		}
	}

	/**
	 * Takes a file sent to the device: a configuration it gave (restored: its accounts and database are replaced)
	 * or a firmware package (its version becomes the package's; the device restarts). Anything else is refused.
	 */
	void take(byte[] data) throws IOException {
		String text = new String(data, "ISO-8859-1");
		int start = text.indexOf("<Cydavik_File_Package>");
		int end = text.indexOf("</Cydavik_File_Package>");
		if (start >= 0 && end > start) {
			Element header = parse(text.substring(start, end + "</Cydavik_File_Package>".length()).getBytes("ISO-8859-1"));
			String version = null;
			NodeList list = header.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
				if (list.item(i) instanceof Element && "Version".equals(((Element) list.item(i)).getTagName()))
					version = list.item(i).getTextContent().trim();
			if (version == null || version.length() == 0)
				throw new com.cydavik.protocol.rfp.RfpException("The firmware package names no version");
			synchronized (this) {
				info.put("Version", version);
				save();
			}
			restart();
			return;
		}
		if (text.indexOf("<Configuration>") >= 0) {
			Element root = parse(data);
			Map<String, String> users = new LinkedHashMap<String, String>();
			Node newSystem = null;
			NodeList list = root.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (!(list.item(i) instanceof Element))
					continue;
				Element c = (Element) list.item(i);
				if ("Users".equals(c.getTagName())) {
					NodeList u = c.getElementsByTagName("user");
					for (int j = 0; j < u.getLength(); j++)
						users.put(((Element) u.item(j)).getAttribute("name"), ((Element) u.item(j)).getAttribute("password"));
				} else if ("System".equals(c.getTagName()))
					newSystem = Node.fromElement(c);
			}
			if (newSystem == null || users.isEmpty())
				throw new com.cydavik.protocol.rfp.RfpException("The configuration file is incomplete");
			synchronized (this) {
				Node live = system.child("Sessions");
				newSystem.children.remove(newSystem.child("Sessions"));
				if (live != null)
					newSystem.children.add(live);
				system = newSystem;
				accounts.clear();
				accounts.putAll(users);
				save();
				resume(0);
			}
			return;
		}
		throw new com.cydavik.protocol.rfp.RfpException("The device does not take this file: it is neither a configuration of the device nor a firmware package");
	}

	private static Element parse(byte[] data) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
		} catch (Exception e) {
			throw new com.cydavik.protocol.rfp.RfpException("The file cannot be read: " + e.getMessage());
		}
	}

	// ---- serial consoles

	/** The console of the serial port portId; null when the device has no such port. */
	public synchronized Console console(String portId) {
		Console c = consoles.get(portId);
		if (c == null) {
			Node port = port(portId);
			if (port == null)
				return null;
			c = new Console(portId, consoleLines.get(portId));
			consoles.put(portId, c);
		}
		return c;
	}

	/** The id of the serial port numbered number (the number that ends its id). */
	public synchronized String serialPortId(int number) {
		for (Node n : Path.select(system, "//Port[@Class=\"Serial\"]")) {
			String id = n.attribute("id");
			int i = id == null ? 0 : id.length();
			while (i > 0 && Character.isDigit(id.charAt(i - 1)))
				i--;
			if (id != null && i < id.length() && Integer.parseInt(id.substring(i)) == number)
				return id;
		}
		return null;
	}

	/** The id of the first port that a path ("//*[@id=P1]") names; null for none. */
	public synchronized String portIdAt(String xPath) {
		try {
			List<Node> l = Path.select(system, xPath);
			return l.isEmpty() ? null : l.get(0).attribute("id");
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public synchronized String portName(String portId) {
		Node p = port(portId);
		return p == null ? null : p.childText("Name");
	}

	// ---- what the Dominion SX admin library reads

	public synchronized String info(String key) {
		return info.get(key);
	}

	public synchronized boolean hasAccount(String user, String password) {
		return password != null && password.equals(accounts.get(user));
	}

	public synchronized void setAccount(String user, String password) {
		accounts.put(user, password);
		save();
	}

	public synchronized boolean removeAccount(String user) {
		boolean removed = accounts.remove(user) != null;
		save();
		return removed;
	}

	public synchronized List<String> accountNames() {
		return new ArrayList<String>(accounts.keySet());
	}

	public synchronized List<String> serialPortIds() {
		List<String> ids = new ArrayList<String>();
		for (Node n : Path.select(system, "//Port[@Class=\"Serial\"]"))
			ids.add(n.attribute("id"));
		return ids;
	}
}
