// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: the connection to the Dominion SX failed.
package amp.arulaconsole.clientapi.common.exception;

public class CConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public CConnectionException(String message) {
		super(message);
	}
}
