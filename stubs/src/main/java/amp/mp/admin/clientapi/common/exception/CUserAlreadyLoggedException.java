// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the user is already logged in to the Dominion SX.
package amp.mp.admin.clientapi.common.exception;

public class CUserAlreadyLoggedException extends Exception {
	private static final long serialVersionUID = 1L;

	public CUserAlreadyLoggedException(String message) {
		super(message);
	}
}
