// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: a console session with a Dominion SX. Logging in needs the real device, so login fails with an IOException and the session never holds device data.
package amp.arulaconsole.clientapi.services;

import amp.arulaconsole.clientapi.command.CGetHistory;
import amp.arulaconsole.clientapi.common.exception.CConnectionException;
import amp.arulaconsole.clientapi.common.exception.CUserAlreadyLoggedException;
import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.event.IDataEventHandler;
import amp.arulaconsole.clientapi.event.IDataListener;
import amp.arulaconsole.clientapi.event.IStatusEventHandler;
import amp.arulaconsole.clientapi.event.IStatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CSWCService {
	private String htmlString;
	private String ipAddress;
	private boolean loggedIn;

	// what the device reports at login; stays unset as long as no login succeeds
	private String platform;
	private String subPlatform;
	private boolean firstTimeLogin;
	private Map portNumberToNameMap;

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
		public void sendCommand(CGetHistory command) throws IOException {
			if (!loggedIn)
				throw new IOException("Not logged in to the Dominion SX at " + ipAddress);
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

	public CConsoleHandler accessConsole(int port) throws CConnectionException {
		throw new CConnectionException("Dominion SX at " + ipAddress + " not available: the console client library is not present");
	}

	public void closeConsole() throws IOException {
	}

	public String getPlatform() {
		return platform;
	}

	public String getSubPlatform() {
		return subPlatform;
	}

	public boolean isFirstTimeLogin() {
		return firstTimeLogin;
	}

	/** Port numbers (Integer) to port names, as the device reported them. */
	public Map getPortNumberToNameMap() {
		return portNumberToNameMap;
	}

	private IOException notAvailable() {
		return new IOException("Dominion SX at " + ipAddress + " not available: the console client library is not present");
	}
}
