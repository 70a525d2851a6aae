// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the outcome of a reset.
package amp.mp.admin.clientapi.event;

public class CResetEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private int resetStatus;

	public int getResetStatus() {
		return resetStatus;
	}

	public void setResetStatus(int resetStatus) {
		this.resetStatus = resetStatus;
	}
}
