// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: the status that a Dominion SX reports for a console command (opcode and status code).
package amp.arulaconsole.clientapi.event;

import java.io.Serializable;

public class CStatusEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private int opcode;
	private int status;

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
}
