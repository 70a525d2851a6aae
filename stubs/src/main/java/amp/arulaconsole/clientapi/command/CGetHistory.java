// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: the command that asks for a port's history buffer, with its named parameters.
package amp.arulaconsole.clientapi.command;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CGetHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map properties = new HashMap();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
