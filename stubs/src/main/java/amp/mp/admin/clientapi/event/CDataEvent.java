// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: data that a Dominion SX sends in reply to a command (its opcode and the configuration lock state).
package amp.mp.admin.clientapi.event;

import java.io.Serializable;

public class CDataEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private int opcode;
	private String lockerName;
	private boolean lockStatus;

	public int getOpcode() {
		return opcode;
	}

	public void setOpcode(int opcode) {
		this.opcode = opcode;
	}

	/** The user who holds the configuration lock, or null. */
	public String getLockerName() {
		return lockerName;
	}

	public void setLockerName(String lockerName) {
		this.lockerName = lockerName;
	}

	public boolean getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(boolean lockStatus) {
		this.lockStatus = lockStatus;
	}
}
