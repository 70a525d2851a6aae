// Stand-in for the jcmdline command-line library, which no registry serves: a string parameter with optional length limits.
package jcmdline;

public class StringParam extends AbstractParameter {
	/** No limit on the length. */
	public static final int UNSPECIFIED_LENGTH = -1;

	private int minValLen = UNSPECIFIED_LENGTH;
	private int maxLength = UNSPECIFIED_LENGTH;

	public StringParam(String tag, String desc, boolean optional) {
		super(tag, desc, optional, false);
	}

	public void setMinValLen(int minValLen) {
		this.minValLen = minValLen;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMinValLen() {
		return minValLen;
	}

	public int getMaxLength() {
		return maxLength;
	}

	protected void validateValue(String value) throws CmdLineException {
		if (minValLen != UNSPECIFIED_LENGTH && value.length() < minValLen)
			throw new CmdLineException(Strings.get("StringParam.tooShort",
					new Object[] { getTag(), String.valueOf(minValLen) }));
		if (maxLength != UNSPECIFIED_LENGTH && value.length() > maxLength)
			throw new CmdLineException(Strings.get("StringParam.tooLong",
					new Object[] { getTag(), String.valueOf(maxLength) }));
	}
}
