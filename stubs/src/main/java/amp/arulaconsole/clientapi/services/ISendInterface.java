// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: sends commands to a logged-in Dominion SX.
package amp.arulaconsole.clientapi.services;

import amp.arulaconsole.clientapi.command.CGetHistory;

import java.io.IOException;

public interface ISendInterface {
	void sendCommand(CGetHistory command) throws IOException;
}
