// Stand-in for the jcmdline command-line library, which no registry serves: its message texts, looked up by key and filled in with MessageFormat.
package jcmdline;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public final class Strings {
	private static final Map MESSAGES = new HashMap();

	static {
		MESSAGES.put("DefaultCmdLineHandler.usageOptTag1", "help");
		MESSAGES.put("DefaultCmdLineHandler.usageOptTag2", "?");
		MESSAGES.put("DefaultCmdLineHandler.usageOptDesc", "Prints the usage of the command and exits.");
		MESSAGES.put("DefaultCmdLineHandler.hiddenUsageOptTag", "help!");
		MESSAGES.put("DefaultCmdLineHandler.hiddenUsageOptDesc", "Prints the usage of the command, hidden options included, and exits.");
		MESSAGES.put("BasicCmdLineHandler.duplicateOption", "More than one option has the tag ''{0}''.");
		MESSAGES.put("BasicCmdLineHandler.nullArgNotAllowed", "A null argument is not allowed.");
		MESSAGES.put("BasicCmdLineHandler.missingRequiredOpt", "Missing required option: ''-{0}''.");
		MESSAGES.put("BasicCmdLineHandler.missingRequiredArg", "Missing required argument: ''{0}''.");
		MESSAGES.put("PosixCmdLineParser.optionNoTag", "An option is missing its name after ''-''.");
		MESSAGES.put("PosixCmdLineParser.missingOptionValue", "Option ''-{0}'' needs a value.");
		MESSAGES.put("PosixCmdLineParser.extraArg", "Unexpected argument: ''{0}''.");
		MESSAGES.put("PosixCmdLineParser.ambiguousOption", "Option ''{0}'' is ambiguous.");
		MESSAGES.put("PosixCmdLineParser.invalidOption", "Unknown option: ''-{0}''.");
		MESSAGES.put("AbstractParameter.noTag", "A parameter needs a tag.");
		MESSAGES.put("AbstractParameter.nullValue", "''{0}'' was given no value.");
		MESSAGES.put("AbstractParameter.oneValueOnly", "''{0}'' takes only one value.");
		MESSAGES.put("AbstractParameter.notSet", "''{0}'' has no value.");
		MESSAGES.put("BooleanParam.invalidValue", "''{0}'' takes true or false, not ''{1}''.");
		MESSAGES.put("IntParam.badRange", "''{0}'': the minimum is greater than the maximum.");
		MESSAGES.put("IntParam.notAnInteger", "''{0}'' takes a whole number, not ''{1}''.");
		MESSAGES.put("IntParam.outOfRange", "''{0}'': {1} is not between {2} and {3}.");
		MESSAGES.put("StringParam.tooShort", "''{0}'' must be at least {1} characters long.");
		MESSAGES.put("StringParam.tooLong", "''{0}'' must be at most {1} characters long.");
		MESSAGES.put("NetworkAddressParam.invalidAddress", "''{0}'' takes a host name or an IP address, not ''{1}''.");
		MESSAGES.put("TextUsageFormatter.usage", "Usage:");
		MESSAGES.put("TextUsageFormatter.arguments", "Arguments:");
		MESSAGES.put("TextUsageFormatter.options", "Options:");
	}

	private Strings() {
	}

	/** The text for key, or the key itself when there is none. */
	public static String get(String key) {
		String text = (String) MESSAGES.get(key);
		return text == null ? key : MessageFormat.format(text, new Object[0]);
	}

	public static String get(String key, Object[] args) {
		String text = (String) MESSAGES.get(key);
		return text == null ? key : MessageFormat.format(text, args);
	}
}
