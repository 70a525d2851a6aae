// Stand-in for the jcmdline command-line library, which no registry serves: the parse error that the SSH shell's parser and handler throw.
package jcmdline;

public class CmdLineException extends Exception {
	private static final long serialVersionUID = 1L;

	public CmdLineException(String message) {
		super(message);
	}
}
