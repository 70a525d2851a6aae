// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: data that a Dominion SX sends to a console session (its opcode).
package amp.arulaconsole.clientapi.event;

import java.io.Serializable;

public class CDataEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private int opcode;

	public int getOpcode() {
		return opcode;
	}

	public void setOpcode(int opcode) {
		this.opcode = opcode;
	}
}
