// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: where a session's status listeners are registered.
package amp.mp.admin.clientapi.event;

public interface IStatusEventHandler {
	void addStatusListener(IStatusListener listener);

	void removeStatusListener(IStatusListener listener);
}
