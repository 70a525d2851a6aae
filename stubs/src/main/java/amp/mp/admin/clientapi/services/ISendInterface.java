// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: sends commands to a logged-in Dominion SX.
package amp.mp.admin.clientapi.services;

import amp.mp.admin.clientapi.command.CCommand;

import java.io.IOException;

public interface ISendInterface {
	void sendCommand(CCommand command) throws IOException;

	/** Saves the configuration changes (true: to flash). */
	void save(boolean toFlash) throws IOException;

	/** Commits the saved changes. */
	void commit(boolean commit) throws IOException;
}
