// Stand-in for the jcmdline command-line library, which no registry serves: a command-line option or argument.
package jcmdline;

public interface Parameter {
	String getTag();

	String getDesc();

	String getOptionLabel();

	void setOptionLabel(String optionLabel);

	boolean isOptional();

	void setOptional(boolean optional);

	boolean isHidden();

	boolean getIgnoreRequired();

	void setIgnoreRequired(boolean ignoreRequired);

	/** True once a value has been given on the command line. */
	boolean isSet();

	/** Checks the value and stores it; throws if the value is not acceptable. */
	void addValue(String value) throws CmdLineException;
}
