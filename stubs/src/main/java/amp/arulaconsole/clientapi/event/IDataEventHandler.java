// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: where a console session's data listeners are registered.
package amp.arulaconsole.clientapi.event;

public interface IDataEventHandler {
	void addDataListener(IDataListener listener);

	void removeDataListener(IDataListener listener);
}
