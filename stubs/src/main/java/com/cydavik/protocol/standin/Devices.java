// Stand-in for the devices on the network that the device libraries (com.cydavik.protocol, javaclientlib, amp.mp.admin.clientapi, amp.arulaconsole.clientapi) connect to: the stand-in devices held in memory, made once from the settings file com/cydavik/protocol/standin/devices.xml on the class path (or the file that the system property cc.standin.devices names) and found by the address and port the code dials; nothing answers at any other address.
package com.cydavik.protocol.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Devices {
	/** The settings file beside this class: one device element per stand-in device (see the file). */
	public static final String SETTINGS = "devices.xml";
	/** The system property that names another settings file. */
	public static final String SETTINGS_PROPERTY = "cc.standin.devices";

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
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					NodeList items = root.getElementsByTagName("device");
					for (int i = 0; i < items.getLength(); i++)
						list.add(new Device((Element) items.item(i)));
				} catch (Exception e) {
					throw new IOException("Cannot read the stand-in devices from " + SETTINGS + ": " + e, e);
				} finally {
					in.close();
				}
			}
			devices = list;
		}
		return devices;
	}
}
