// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: tells who holds the configuration lock (getLockerName).
package amp.mp.admin.clientapi.event;

public class CConfigLockEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;
}
