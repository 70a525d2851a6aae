// Stand-in for the jcmdline command-line library, which no registry serves: formats the usage text of a command.
package jcmdline;

import java.util.List;
import java.util.Map;

public interface UsageFormatter {
	/**
	 * @param options the options keyed by tag (Parameter values)
	 * @param args the arguments in order (Parameters)
	 * @param showHidden whether hidden parameters are listed
	 */
	String formatUsage(String cmdName, String cmdDesc, Map options, List args, boolean showHidden);
}
