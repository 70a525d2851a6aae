// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: a serial port's console on a Dominion SX.
package amp.mp.admin.clientapi.console;

import amp.mp.admin.clientapi.event.IConsoleListener;

import java.io.IOException;

public interface CConsoleHandler {
	void addConsoleListener(IConsoleListener listener);

	/** Asks for write access to the port. */
	void becomeMaster() throws IOException;

	void send(String text) throws IOException;
}
