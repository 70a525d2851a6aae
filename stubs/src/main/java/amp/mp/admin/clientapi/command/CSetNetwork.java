// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the command that sets the network settings, in the form of the given platform.
package amp.mp.admin.clientapi.command;

public class CSetNetwork extends CCommand {
	private static final long serialVersionUID = 1L;

	private final String platform;

	public CSetNetwork(String platform) {
		this.platform = platform;
	}

	public String getPlatform() {
		return platform;
	}
}
