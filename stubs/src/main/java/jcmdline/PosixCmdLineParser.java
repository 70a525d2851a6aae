// Stand-in for the jcmdline command-line library, which no registry serves: a POSIX-style parser ("-tag value", "-tag=value", "--tag", "--" ends the options, unique tag prefixes accepted).
package jcmdline;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PosixCmdLineParser implements CmdLineParser {
	private UsageFormatter usageFormatter = new TextUsageFormatter();

	public PosixCmdLineParser() {
	}

	public UsageFormatter getUsageFormatter() {
		return usageFormatter;
	}

	public void setUsageFormatter(UsageFormatter usageFormatter) {
		this.usageFormatter = usageFormatter;
	}

	public void parse(String[] clargs, Map opts, List args) throws CmdLineException {
		if (clargs == null)
			clargs = new String[0];
		int i = 0;
		for (; i < clargs.length; i++) {
			String word = clargs[i];
			if (word.equals("--")) {
				i++;
				break;
			}
			if (!word.startsWith("-"))
				break;
			int tagIdx = word.startsWith("--") ? 2 : 1;
			if (word.length() == tagIdx)
				throw new CmdLineException(Strings.get("PosixCmdLineParser.optionNoTag"));
			String tag = word.substring(tagIdx);
			String val = null;
			int eq = tag.indexOf('=');
			if (eq != -1) {
				val = tag.substring(eq + 1);
				tag = tag.substring(0, eq);
			}
			Parameter p = findOption(tag, opts);
			if (p instanceof OptionTakesNoValue) {
				if (val == null)
					val = ((OptionTakesNoValue) p).getDefaultValue();
			} else if (val == null) {
				if (i == clargs.length - 1)
					throw new CmdLineException(Strings.get("PosixCmdLineParser.missingOptionValue", new Object[] { tag }));
				val = clargs[++i];
			}
			p.addValue(val);
		}
		int argIdx = 0;
		for (; i < clargs.length; i++) {
			if (args == null || argIdx >= args.size())
				throw new CmdLineException(Strings.get("PosixCmdLineParser.extraArg", new Object[] { clargs[i] }));
			((Parameter) args.get(argIdx++)).addValue(clargs[i]);
		}
	}

	/** An exact (case-insensitive) tag wins; otherwise the tag must be the prefix of exactly one visible option. */
	protected Parameter findOption(String tag, Map opts) throws CmdLineException {
		String lctag = tag.toLowerCase();
		if (opts == null)
			throw new CmdLineException(Strings.get("PosixCmdLineParser.invalidOption", new Object[] { tag }));
		if (opts.containsKey(lctag))
			return (Parameter) opts.get(lctag);
		String found = null;
		for (Iterator it = opts.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (((Parameter) opts.get(key)).isHidden())
				continue;
			if (key.startsWith(lctag)) {
				if (found != null)
					throw new CmdLineException(Strings.get("PosixCmdLineParser.ambiguousOption", new Object[] { "-" + tag }));
				found = key;
			}
		}
		if (found == null)
			throw new CmdLineException(Strings.get("PosixCmdLineParser.invalidOption", new Object[] { tag }));
		return (Parameter) opts.get(found);
	}
}
