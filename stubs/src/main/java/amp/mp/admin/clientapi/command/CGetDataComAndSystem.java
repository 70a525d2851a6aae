// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the command that asks for the serial port and system settings, of one port or of all (x16).
package amp.mp.admin.clientapi.command;

public class CGetDataComAndSystem extends CCommand {
	private static final long serialVersionUID = 1L;

	private final boolean allPorts;

	public CGetDataComAndSystem() {
		this(false);
	}

	public CGetDataComAndSystem(boolean allPorts) {
		this.allPorts = allPorts;
	}

	public boolean isAllPorts() {
		return allPorts;
	}
}
