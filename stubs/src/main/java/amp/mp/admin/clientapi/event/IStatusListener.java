// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: is told the status events of a session.
package amp.mp.admin.clientapi.event;

public interface IStatusListener {
	void commandStatusArrived(CStatusEvent statusEvent);
}
