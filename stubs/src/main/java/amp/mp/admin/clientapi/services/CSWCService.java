// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: a session with a Dominion SX. Logging in needs the real device, so login fails with an IOException and the session never holds device data.
package amp.mp.admin.clientapi.services;

import amp.mp.admin.clientapi.command.CCommand;
import amp.mp.admin.clientapi.common.exception.CUserAlreadyLoggedException;
import amp.mp.admin.clientapi.console.CConsoleHandler;
import amp.mp.admin.clientapi.event.IDataEventHandler;
import amp.mp.admin.clientapi.event.IDataListener;
import amp.mp.admin.clientapi.event.IStatusEventHandler;
import amp.mp.admin.clientapi.event.IStatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CSWCService {
	private String htmlString;
	private String ipAddress;
	private boolean loggedIn;

	// what the device reports at login; stays unset as long as no login succeeds
	private String login;
	private String platform;
	private String subPlatform;
	private String deviceName;
	private String prime1;
	private int userRole;
	private Map boxProperty;
	private byte[] mboxAdminCmd;
	private byte[] mboxAdminCon;
	private byte[] mboxAdminRecmd;

	/**
	 * Listeners are only stored here, and this stub never calls them, so no status or data event
	 * reaches them; the library passes the session's events to the listeners registered for them.
	 */
	private final List statusListeners = new ArrayList();
	private final List dataListeners = new ArrayList();

	private final IStatusEventHandler statusEventHandler = new IStatusEventHandler() {
		public void addStatusListener(IStatusListener listener) {
			synchronized (statusListeners) {
				if (!statusListeners.contains(listener))
					statusListeners.add(listener);
			}
		}

		public void removeStatusListener(IStatusListener listener) {
			synchronized (statusListeners) {
				statusListeners.remove(listener);
			}
		}
	};

	private final IDataEventHandler dataEventHandler = new IDataEventHandler() {
		public void addDataListener(IDataListener listener) {
			synchronized (dataListeners) {
				if (!dataListeners.contains(listener))
					dataListeners.add(listener);
			}
		}

		public void removeDataListener(IDataListener listener) {
			synchronized (dataListeners) {
				dataListeners.remove(listener);
			}
		}
	};

	private final ISendInterface sendInterface = new ISendInterface() {
		// Login never succeeds in this stub, so loggedIn stays false. Each of these three methods
		// therefore ends in the IOException from checkLoggedIn, and nothing is sent, saved or
		// committed, unlike the library, where a logged-in session hands the request to the
		// device.
		public void sendCommand(CCommand command) throws IOException {
			checkLoggedIn();
		}

		public void save(boolean toFlash) throws IOException {
			checkLoggedIn();
		}

		public void commit(boolean commit) throws IOException {
			checkLoggedIn();
		}
	};

	/** The applet parameters of the device's HTML page. */
	public void setHTMLString(String htmlString) {
		this.htmlString = htmlString;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public IStatusEventHandler getIStatusEventHandler() {
		return statusEventHandler;
	}

	public IDataEventHandler getIDataEventHandler() {
		return dataEventHandler;
	}

	public ISendInterface getISendInterface() {
		return sendInterface;
	}

	public void login(int port, String username, String password) throws CUserAlreadyLoggedException, IOException {
		throw notAvailable();
	}

	public void reLogin(int port, String username, String password) throws IOException {
		throw notAvailable();
	}

	public void forcedLogout() throws IOException {
		loggedIn = false;
	}

	public CConsoleHandler accessConsole(int port) throws IOException {
		checkLoggedIn();
		throw notAvailable();
	}

	public String getLogin() {
		return login;
	}

	public String getPlatform() {
		return platform;
	}

	public String getSubPlatform() {
		return subPlatform;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getPrime1() {
		return prime1;
	}

	public int getUserRole() {
		return userRole;
	}

	public Map getBoxProperty() {
		return boxProperty;
	}

	public byte[] fetchMbox_admin_cmd() {
		return mboxAdminCmd;
	}

	public byte[] fetchMbox_admin_con() {
		return mboxAdminCon;
	}

	public byte[] fetchMbox_admin_recmd() {
		return mboxAdminRecmd;
	}

	private void checkLoggedIn() throws IOException {
		if (!loggedIn)
			throw new IOException("Not logged in to the Dominion SX at " + ipAddress);
	}

	private IOException notAvailable() {
		return new IOException("Dominion SX at " + ipAddress + " not available: the admin client library is not present");
	}
}
