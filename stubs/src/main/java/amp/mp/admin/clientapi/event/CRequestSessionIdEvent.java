// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the answer to a session id request.
package amp.mp.admin.clientapi.event;

public class CRequestSessionIdEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private int status;
	private int sessionID;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}
}
