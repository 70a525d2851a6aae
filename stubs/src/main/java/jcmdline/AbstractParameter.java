// Stand-in for the jcmdline command-line library, which no registry serves: the common state of a parameter (tag, description, flags, the values given).
package jcmdline;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParameter implements Parameter {
	private final String tag;
	private final String desc;
	private String optionLabel;
	private boolean optional;
	private boolean hidden;
	private boolean ignoreRequired;
	private final List values = new ArrayList();

	protected AbstractParameter(String tag, String desc, boolean optional, boolean hidden) {
		if (tag == null || tag.length() == 0)
			throw new IllegalArgumentException(Strings.get("AbstractParameter.noTag"));
		this.tag = tag;
		this.desc = desc;
		this.optional = optional;
		this.hidden = hidden;
		this.optionLabel = "<value>";
	}

	public String getTag() {
		return tag;
	}

	public String getDesc() {
		return desc;
	}

	public String getOptionLabel() {
		return optionLabel;
	}

	public void setOptionLabel(String optionLabel) {
		this.optionLabel = optionLabel;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean getIgnoreRequired() {
		return ignoreRequired;
	}

	public void setIgnoreRequired(boolean ignoreRequired) {
		this.ignoreRequired = ignoreRequired;
	}

	public boolean isSet() {
		return !values.isEmpty();
	}

	/** A parameter takes one value; a second one is an error. */
	public void addValue(String value) throws CmdLineException {
		if (value == null)
			throw new CmdLineException(Strings.get("AbstractParameter.nullValue", new Object[] { tag }));
		if (!values.isEmpty())
			throw new CmdLineException(Strings.get("AbstractParameter.oneValueOnly", new Object[] { tag }));
		validateValue(value);
		values.add(value);
	}

	/** The value as it was given, or null when the parameter is not set. */
	public String getValue() {
		return values.isEmpty() ? null : (String) values.get(0);
	}

	/** Throws a CmdLineException naming the parameter when the value is not acceptable. */
	protected abstract void validateValue(String value) throws CmdLineException;

	public String toString() {
		return tag + (isSet() ? "=" + getValue() : "");
	}
}
