// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the command that asks for a session id.
package amp.mp.admin.clientapi.command;

public class CRequestSessionId extends CCommand {
	private static final long serialVersionUID = 1L;
}
