// Stand-in for an RDM connection of the device protocol library (com.cydavik.protocol.rdm) to a stand-in device, logged in as one of its users, with the services made from it: the configuration database (read and written by path), the system (information, management, restart), the sessions and the power of the outlets.
package com.cydavik.protocol.standin;

import com.cydavik.protocol.csc.DeviceInfo;
import com.cydavik.protocol.rdm.Connection;
import com.cydavik.protocol.rdm.DatabaseService;
import com.cydavik.protocol.rdm.Permission;
import com.cydavik.protocol.rdm.PowerService;
import com.cydavik.protocol.rdm.RdmException;
import com.cydavik.protocol.rdm.ServiceInfo;
import com.cydavik.protocol.rdm.Session;
import com.cydavik.protocol.rdm.SessionService;
import com.cydavik.protocol.rdm.SystemService;
import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

final class RdmConnection implements Connection {
	private final Device device;
	final RdmSession session;
	private volatile boolean closed;

	RdmConnection(Device device, RdmSession session) {
		this.device = device;
		this.session = session;
	}

	public Object createService(String name) throws IOException {
		check();
		if ("database".equals(name))
			return new Database();
		if ("system".equals(name))
			return new SystemImpl();
		if ("session".equals(name))
			return new Sessions();
		if ("power".equals(name))
			return new Power();
		throw new RdmException("Unknown service " + name);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		if (!closed) {
			closed = true;
			device.disconnected(this);
		}
	}

	public DeviceInfo getDeviceInfo() {
		return device.deviceInfo();
	}

	/** The connection is not made over a socket of its own. */
	public Socket getSocket() {
		return null;
	}

	private void check() throws IOException {
		if (closed)
			throw new IOException("The connection to " + device.getAddress() + " is closed");
	}

	private final class Database implements DatabaseService {
		public TreeNode get(String xPath, String elements, String attributes, int depth) throws IOException {
			check();
			return device.get(xPath, elements, attributes, depth);
		}

		public int update(String xPath, TreeIter nodes) throws IOException {
			check();
			List<TreeNode> l = new ArrayList<TreeNode>();
			while (nodes.hasNext())
				l.add(nodes.next());
			return device.update(xPath, l);
		}

		public int update(String xPath, TreeNode node) throws IOException {
			check();
			List<TreeNode> l = new ArrayList<TreeNode>();
			l.add(node);
			return device.update(xPath, l);
		}

		public String getUpdatedPortId(String oldId) throws RdmException {
			if (closed)
				throw new RdmException("The connection to " + device.getAddress() + " is closed");
			return device.updatedPortId(oldId);
		}
	}

	private final class SystemImpl implements SystemService {
		public ServiceInfo getInfo() throws IOException {
			check();
			final int major = device.majorVersion();
			return new ServiceInfo() {
				public int getServerMajorVersion() {
					return major;
				}
			};
		}

		public void restart() throws IOException {
			check();
			device.restart();
		}

		public void startManagement(String clusterId, String userName, String password, String ipAddress, String ipPort,
				String heartbeatTime, String eventKey, String timeout, List access) throws IOException {
			check();
			device.startManagement(clusterId, userName, password, ipAddress, ipPort, heartbeatTime, eventKey, timeout, access);
		}

		public void stopManagement() throws IOException {
			check();
			device.stopManagement();
		}
	}

	private final class Sessions implements SessionService {
		public Session getCurrentSession() throws IOException {
			check();
			return session;
		}

		public Session openSession(String resource, String user) throws IOException {
			check();
			return device.openSession(resource, user != null ? user : session.getUser());
		}

		public boolean closeSession(String sessionId) throws IOException {
			check();
			return device.closeSession(sessionId);
		}

		/** Every user of a stand-in device administers it: each permission asked for is granted read-write. */
		public Permission[] checkPermissions(Permission[] permissions) throws IOException {
			check();
			Permission[] granted = new Permission[permissions.length];
			for (int i = 0; i < permissions.length; i++)
				granted[i] = new com.cydavik.protocol.rdm.spi.Permission(permissions[i].getName(), "readwrite");
			return granted;
		}
	}

	private final class Power implements PowerService {
		public boolean powerOn(String portId) throws IOException {
			check();
			return device.setOutlet(portId, true);
		}

		public boolean powerOff(String portId) throws IOException {
			check();
			return device.setOutlet(portId, false);
		}

		/** Off, then on again. */
		public boolean powerCycle(String portId) throws IOException {
			check();
			return device.setOutlet(portId, false) && device.setOutlet(portId, true);
		}

		public TreeNode powerStripStatus(String deviceId) throws IOException {
			check();
			return device.powerStripStatus(deviceId);
		}

		public void associate(String portId, String[] outletIds) throws IOException {
			check();
			device.associate(portId, outletIds);
		}

		public void setPowerPort(String portName, String portId, String pduProductCode) throws IOException {
			check();
			device.setPowerPort(portName, portId, pduProductCode);
		}
	}
}
