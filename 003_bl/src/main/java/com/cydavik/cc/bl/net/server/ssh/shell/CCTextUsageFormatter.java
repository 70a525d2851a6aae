/*
 * Builds a new usage string on each call: the jcmdline superclass writes the header and parameter
 * list, then this class adds one indented line per parameter group that has any parameters. The
 * lines it adds end in CRLF.
 */
package com.cydavik.cc.bl.net.server.ssh.shell;

import com.cydavik.cc.bl.net.server.ssh.command.ParameterGroup;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcmdline.Parameter;
import jcmdline.TextUsageFormatter;

/**
 * Usage text of an SSH shell command: the plain jcmdline usage under the command's own name and
 * description, followed by the parameter groups of its definition (which parameters are mutually
 * exclusive, and which group must be given).
 */
public class CCTextUsageFormatter extends TextUsageFormatter {

	private static final String EOL = "\r\n";

	private String commandName;
	private SSHCommandDefinition definition;

	public CCTextUsageFormatter(String commandName, SSHCommandDefinition definition) {
		this.commandName = commandName;
		this.definition = definition;
	}

	public String formatUsage(String cmdName, String cmdDesc, Map options, List args, boolean showHidden) {
		// The name given at construction wins, and cmdName is used only when none was given.
		String name = (commandName != null) ? commandName : cmdName;
		// A description passed by the caller is kept; only a null one falls back to the
		// definition's.
		String desc = (cmdDesc == null && definition != null) ? definition.getDescription() : cmdDesc;
		StringBuffer sb = new StringBuffer(super.formatUsage(name, desc, options, args, showHidden));

		List groups = (definition == null) ? null : definition.getParameterGroups();
		if (groups != null && !groups.isEmpty()) {
			sb.append(EOL);
			for (Iterator it = groups.iterator(); it.hasNext();) {
				ParameterGroup group = (ParameterGroup) it.next();
				List tags = new ArrayList();
				// Options get a leading dash and arguments stay bare, so a group with option v and
				// argument file yields -v and file.
				for (Iterator o = group.getOptions().values().iterator(); o.hasNext();) {
					tags.add("-" + ((Parameter) o.next()).getTag());
				}
				for (Iterator a = group.getArguments().values().iterator(); a.hasNext();) {
					tags.add(((Parameter) a.next()).getTag());
				}
				// A group with neither options nor arguments adds no line at all.
				if (tags.isEmpty()) {
					continue;
				}
				// Natural String order puts dash-prefixed options before lowercase argument names,
				// since the dash sorts below letters.
				Collections.sort(tags);
				StringBuffer line = new StringBuffer();
				for (int i = 0; i < tags.size(); i++) {
					if (i > 0) {
						line.append(group.isExclusive() ? " | " : ", ");
					}
					line.append(tags.get(i));
				}
				// For example, an exclusive, required group of -a and -b prints as two spaces, one
				// of: -a | -b (required), while a non-exclusive group prints -a, -b.
				sb.append("  ").append(group.isExclusive() ? "one of: " : "").append(line);
				if (group.isRequired()) {
					sb.append(" (required)");
				}
				sb.append(EOL);
			}
		}
		return sb.toString();
	}
}
