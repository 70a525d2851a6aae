// Stand-in for the jcmdline command-line library, which no registry serves: marks an option given without a value (a flag).
package jcmdline;

public interface OptionTakesNoValue {
	/** The value an option gets when it appears on the command line without one. */
	String getDefaultValue();
}
