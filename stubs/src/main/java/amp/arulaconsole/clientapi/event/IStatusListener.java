// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: is told the status events of a console session.
package amp.arulaconsole.clientapi.event;

public interface IStatusListener {
	void commandStatusArrived(CStatusEvent statusEvent);
}
