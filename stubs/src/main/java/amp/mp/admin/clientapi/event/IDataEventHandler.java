// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: where a session's data listeners are registered.
package amp.mp.admin.clientapi.event;

public interface IDataEventHandler {
	void addDataListener(IDataListener listener);

	void removeDataListener(IDataListener listener);
}
