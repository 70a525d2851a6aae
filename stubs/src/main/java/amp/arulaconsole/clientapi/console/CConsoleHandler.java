// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: a serial port's console on a Dominion SX.
package amp.arulaconsole.clientapi.console;

import amp.arulaconsole.clientapi.common.exception.CConnectionException;
import amp.arulaconsole.clientapi.common.exception.CNotLoggedException;
import amp.arulaconsole.clientapi.common.exception.CSecurityException;
import amp.arulaconsole.clientapi.event.IConsoleListener;

public interface CConsoleHandler {
	void addConsoleListener(IConsoleListener listener);

	void removeConsoleListener(IConsoleListener listener);

	/** Asks for write access to the port. */
	void becomeMaster() throws CNotLoggedException, CSecurityException, CConnectionException;

	void sendBreak() throws CNotLoggedException, CSecurityException, CConnectionException;

	void send(byte b) throws CNotLoggedException, CSecurityException, CConnectionException;
}
