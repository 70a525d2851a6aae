// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: the user may not do this.
package amp.arulaconsole.clientapi.common.exception;

public class CSecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public CSecurityException(String message) {
		super(message);
	}
}
