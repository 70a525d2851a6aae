// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the command that deletes a user.
package amp.mp.admin.clientapi.command;

public class CDelUser extends CCommand {
	private static final long serialVersionUID = 1L;
}
