// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: the console session is not logged in.
package amp.arulaconsole.clientapi.common.exception;

public class CNotLoggedException extends Exception {
	private static final long serialVersionUID = 1L;

	public CNotLoggedException(String message) {
		super(message);
	}
}
