// Stand-in for the devices on the network that the device libraries (com.cydavik.protocol, javaclientlib, amp.mp.admin.clientapi, amp.arulaconsole.clientapi) connect to: the stand-in devices held in memory, made once from the settings file com/cydavik/protocol/standin/devices.xml on the class path (or the file that the system property cc.standin.devices names), or from the state file that a device wrote before (in the folder that the system property cc.standin.state names, target/standin-devices by default), and found by the address and port the code dials (a device that names files serves them over HTTPS from then on: WebFiles); nothing answers at any other address.
package com.cydavik.protocol.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Devices {
	/** The settings file beside this class: one device element per stand-in device (see the file). */
	public static final String SETTINGS = "devices.xml";
	/** The system property that names another settings file. */
	public static final String SETTINGS_PROPERTY = "cc.standin.devices";
	/** The folder where each device keeps its state: one file per device, named by its address and port (127.0.0.11_5000.xml). */
	public static final String STATE = "target/standin-devices";
	/** The system property that names another folder for the devices' state. */
	public static final String STATE_PROPERTY = "cc.standin.state";

	private static List<Device> devices;

	private Devices() {
	}

	/**
	 * The device that answers at host and port (port 0 or less: at host on any port); a ConnectException, as a
	 * socket gives where nothing listens, when there is none.
	 */
	public static Device connect(String host, int port) throws IOException {
		String address = InetAddress.getByName(host).getHostAddress();
		for (Device d : all())
			if (d.getAddress().equals(address) && (port <= 0 || d.getPort() == port))
				return d;
		throw new ConnectException("Connection refused: " + host + (port > 0 ? ":" + port : ""));
	}

	static synchronized List<Device> all() throws IOException {
		if (devices == null) {
			List<Device> list = new ArrayList<Device>();
			String path = System.getProperty(SETTINGS_PROPERTY);
			InputStream in = path != null ? new FileInputStream(path) : Devices.class.getResourceAsStream(SETTINGS);
			if (in != null) {
				try {
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					NodeList items = builder.parse(in).getDocumentElement().getElementsByTagName("device");
					for (int i = 0; i < items.getLength(); i++) {
						Element e = (Element) items.item(i);
						File state = new File(System.getProperty(STATE_PROPERTY, STATE), e.getAttribute("address") + "_" + e.getAttribute("port").trim() + ".xml");
						list.add(new Device(state.isFile() ? builder.parse(state).getDocumentElement() : e, state));
					}
				} catch (Exception e) {
					throw new IOException("Cannot read the stand-in devices from " + SETTINGS + " or their state files: " + e, e);
				} finally {
					in.close();
				}
			}
			devices = list;
		}
		return devices;
	}
}
