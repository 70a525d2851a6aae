// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: is told the data events of a console session.
package amp.arulaconsole.clientapi.event;

public interface IDataListener {
	void commandDataArrived(CDataEvent dataEvent);
}
