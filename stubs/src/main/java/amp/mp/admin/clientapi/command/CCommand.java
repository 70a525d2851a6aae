// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: a command for a Dominion SX, with its named parameters.
package amp.mp.admin.clientapi.command;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map properties = new HashMap();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	/** The parameter's value, or null. */
	public Object getProperty(String name) {
		return properties.get(name);
	}
}
