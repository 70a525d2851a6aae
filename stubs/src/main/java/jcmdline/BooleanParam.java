// Stand-in for the jcmdline command-line library, which no registry serves: a flag option, true when given ("-tag" or "-tag=false").
package jcmdline;

public class BooleanParam extends AbstractParameter implements OptionTakesNoValue {

	public BooleanParam(String tag, String desc) {
		this(tag, desc, false);
	}

	public BooleanParam(String tag, String desc, boolean hidden) {
		super(tag, desc, true, hidden);
	}

	public String getDefaultValue() {
		return "true";
	}

	protected void validateValue(String value) throws CmdLineException {
		if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value))
			throw new CmdLineException(Strings.get("BooleanParam.invalidValue", new Object[] { getTag(), value }));
	}

}
