// Stand-in for the jcmdline command-line library, which no registry serves: a command's handler, which holds its parameters and parses its command line.
package jcmdline;

public interface CmdLineHandler {
	/** Parses the command line; false when it does not fit the command's parameters. */
	boolean parse(String[] clargs);

	void exitUsageError(String errMsg);

	String getCmdName();

	void setCmdName(String cmdName);

	String getCmdDesc();

	void setCmdDesc(String cmdDesc);

	boolean getDieOnParseError();

	void setDieOnParseError(boolean val);
}
