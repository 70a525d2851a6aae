// Stand-in for the jcmdline command-line library, which no registry serves: an integer parameter checked against a range.
package jcmdline;

public class IntParam extends AbstractParameter {
	private final int min;
	private final int max;

	public IntParam(String tag, String desc, int min, int max, boolean optional) {
		super(tag, desc, optional, false);
		if (min > max)
			throw new IllegalArgumentException(Strings.get("IntParam.badRange", new Object[] { tag }));
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	protected void validateValue(String value) throws CmdLineException {
		int v;
		try {
			v = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new CmdLineException(Strings.get("IntParam.notAnInteger", new Object[] { getTag(), value }));
		}
		if (v < min || v > max)
			throw new CmdLineException(Strings.get("IntParam.outOfRange",
					new Object[] { getTag(), value, String.valueOf(min), String.valueOf(max) }));
	}

	/** The value as an int; the parameter must be set. */
	public int intValue() {
		if (!isSet())
			throw new IllegalStateException(Strings.get("AbstractParameter.notSet", new Object[] { getTag() }));
		return Integer.parseInt(getValue().trim());
	}
}
