// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the session service of a device.
package com.cydavik.protocol.rdm;

import java.io.IOException;

public interface SessionService {
	Session getCurrentSession() throws IOException;

	Session openSession(String resource, String user) throws IOException;

	boolean closeSession(String sessionId) throws IOException;

	/** Of the permissions asked for, those the session has. */
	Permission[] checkPermissions(Permission[] permissions) throws IOException;
}
