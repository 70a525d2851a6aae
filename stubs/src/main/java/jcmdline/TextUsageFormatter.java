// Stand-in for the jcmdline command-line library, which no registry serves: the plain-text usage formatter that PosixCmdLineParser uses unless given another.
package jcmdline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TextUsageFormatter implements UsageFormatter {
	private static final String EOL = System.getProperty("line.separator", "\n");

	public String formatUsage(String cmdName, String cmdDesc, Map options, List args, boolean showHidden) {
		List opts = new ArrayList();
		if (options != null)
			for (Iterator it = options.values().iterator(); it.hasNext();) {
				Parameter p = (Parameter) it.next();
				if (showHidden || !p.isHidden())
					opts.add(p);
			}
		Collections.sort(opts, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Parameter) a).getTag().compareTo(((Parameter) b).getTag());
			}
		});

		StringBuffer sb = new StringBuffer(Strings.get("TextUsageFormatter.usage")).append(' ').append(cmdName);
		for (Iterator it = opts.iterator(); it.hasNext();) {
			Parameter p = (Parameter) it.next();
			sb.append(' ').append(p.isOptional() ? "[" : "").append('-').append(p.getTag());
			if (!(p instanceof OptionTakesNoValue))
				sb.append(' ').append(p.getOptionLabel());
			sb.append(p.isOptional() ? "]" : "");
		}
		if (args != null)
			for (Iterator it = args.iterator(); it.hasNext();) {
				Parameter p = (Parameter) it.next();
				sb.append(' ').append(p.isOptional() ? "[" : "").append(p.getTag()).append(p.isOptional() ? "]" : "");
			}
		sb.append(EOL);
		if (cmdDesc != null && cmdDesc.length() > 0)
			sb.append(EOL).append(cmdDesc).append(EOL);
		if (args != null && !args.isEmpty()) {
			sb.append(EOL).append(Strings.get("TextUsageFormatter.arguments")).append(EOL);
			for (Iterator it = args.iterator(); it.hasNext();) {
				Parameter p = (Parameter) it.next();
				sb.append("  ").append(p.getTag()).append("  ").append(desc(p)).append(EOL);
			}
		}
		if (!opts.isEmpty()) {
			sb.append(EOL).append(Strings.get("TextUsageFormatter.options")).append(EOL);
			for (Iterator it = opts.iterator(); it.hasNext();) {
				Parameter p = (Parameter) it.next();
				sb.append("  -").append(p.getTag());
				if (!(p instanceof OptionTakesNoValue))
					sb.append(' ').append(p.getOptionLabel());
				sb.append("  ").append(desc(p)).append(EOL);
			}
		}
		return sb.toString();
	}

	private static String desc(Parameter p) {
		return p.getDesc() == null ? "" : p.getDesc();
	}
}
