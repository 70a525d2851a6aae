// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the status that a Dominion SX reports for a command (opcode, status code, the operation asked for, save state, lock holder).
package amp.mp.admin.clientapi.event;

import java.io.Serializable;

public class CStatusEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private int opcode;
	private int status;
	private int reqOperation;
	private int saveParam;
	private String lockerName;

	public int getOpcode() {
		return opcode;
	}

	public void setOpcode(int opcode) {
		this.opcode = opcode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReqOperation() {
		return reqOperation;
	}

	public void setReqOperation(int reqOperation) {
		this.reqOperation = reqOperation;
	}

	public int getSaveParam() {
		return saveParam;
	}

	public void setSaveParam(int saveParam) {
		this.saveParam = saveParam;
	}

	public String getLockerName() {
		return lockerName;
	}

	public void setLockerName(String lockerName) {
		this.lockerName = lockerName;
	}
}
