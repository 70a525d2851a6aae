package com.cydavik.cc.bl.session.objects;

import java.io.Serializable;
import java.util.Collection;

/**
 * Command state of a session: the command classes the session must send next, if any.
 */
public interface CCCommandContext extends Serializable {

	/**
	 * @return the expected command classes, or null when any command may follow
	 */
	public Collection getExpectedCommandTypes();

	/**
	 * Pass null to let any command follow; a collection limits the next command to those classes.
	 */
	public void setExpectedCommandTypes(Collection expectedCommandTypes);
}
