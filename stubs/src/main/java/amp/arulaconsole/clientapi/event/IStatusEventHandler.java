// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: where a console session's status listeners are registered.
package amp.arulaconsole.clientapi.event;

public interface IStatusEventHandler {
	void addStatusListener(IStatusListener listener);

	void removeStatusListener(IStatusListener listener);
}
