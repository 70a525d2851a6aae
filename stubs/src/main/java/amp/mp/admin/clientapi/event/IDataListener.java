// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: is told the data events of a session.
package amp.mp.admin.clientapi.event;

public interface IDataListener {
	void commandDataArrived(CDataEvent dataEvent);
}
