// Stand-in for the jcmdline command-line library, which no registry serves: a host parameter, an IPv4 or IPv6 address or a host name (checked by syntax only, no lookup).
package jcmdline;

public class NetworkAddressParam extends AbstractParameter {

	public NetworkAddressParam(String tag, String desc, boolean optional) {
		super(tag, desc, optional, false);
	}

	protected void validateValue(String value) throws CmdLineException {
		if (!isIPv4(value) && !isIPv6(value) && !isHostName(value))
			throw new CmdLineException(Strings.get("NetworkAddressParam.invalidAddress", new Object[] { getTag(), value }));
	}

	static boolean isIPv4(String s) {
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i];
			if (p.length() == 0 || p.length() > 3)
				return false;
			for (int j = 0; j < p.length(); j++)
				if (!Character.isDigit(p.charAt(j)))
					return false;
			if (Integer.parseInt(p) > 255)
				return false;
		}
		return true;
	}

	static boolean isIPv6(String s) {
		if (s.startsWith("[") && s.endsWith("]"))
			s = s.substring(1, s.length() - 1);
		int zone = s.indexOf('%');
		if (zone >= 0)
			s = s.substring(0, zone);
		if (s.indexOf(':') < 0)
			return false;
		int doubleColon = s.indexOf("::");
		if (doubleColon >= 0 && s.indexOf("::", doubleColon + 1) >= 0)
			return false;
		String[] groups = s.split(":", -1);
		int count = 0;
		for (int i = 0; i < groups.length; i++) {
			String g = groups[i];
			if (g.length() == 0)
				continue;
			if (i == groups.length - 1 && g.indexOf('.') >= 0) {
				// an embedded IPv4 address counts as two groups
				if (!isIPv4(g))
					return false;
				count += 2;
				continue;
			}
			if (g.length() > 4)
				return false;
			for (int j = 0; j < g.length(); j++)
				if (Character.digit(g.charAt(j), 16) < 0)
					return false;
			count++;
		}
		if (doubleColon >= 0)
			return count < 8;
		// without "::" every group must be present and none may be empty
		return count == 8 && s.indexOf(":") != 0 && !s.endsWith(":");
	}

	static boolean isHostName(String s) {
		if (s.length() == 0 || s.length() > 253)
			return false;
		String name = s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
		String[] labels = name.split("\\.", -1);
		boolean allNumeric = true;
		for (int i = 0; i < labels.length; i++) {
			String l = labels[i];
			if (l.length() == 0 || l.length() > 63)
				return false;
			if (l.charAt(0) == '-' || l.charAt(l.length() - 1) == '-')
				return false;
			for (int j = 0; j < l.length(); j++) {
				char c = l.charAt(j);
				if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && !(c >= '0' && c <= '9') && c != '-')
					return false;
				if (!Character.isDigit(c))
					allNumeric = false;
			}
		}
		// a dotted all-numeric name that is not a valid IPv4 address (e.g. 300.1.1.1) is rejected
		return !allNumeric || labels.length == 1;
	}
}
