// Stand-in for the jcmdline command-line library, which no registry serves: parses a command line into the given options and arguments.
package jcmdline;

import java.util.List;
import java.util.Map;

public interface CmdLineParser {
	/**
	 * Parses clargs: options are looked up in opts (keyed by lower-case tag), the remaining words
	 * fill the Parameters of args in order.
	 */
	void parse(String[] clargs, Map opts, List args) throws CmdLineException;

	UsageFormatter getUsageFormatter();

	void setUsageFormatter(UsageFormatter formatter);
}
