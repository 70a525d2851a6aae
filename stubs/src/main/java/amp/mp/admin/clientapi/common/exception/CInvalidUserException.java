// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the Dominion SX does not know the user.
package amp.mp.admin.clientapi.common.exception;

public class CInvalidUserException extends Exception {
	private static final long serialVersionUID = 1L;

	public CInvalidUserException(String message) {
		super(message);
	}
}
