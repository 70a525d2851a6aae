package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;

import java.io.Serializable;

/**
 * Identifies a session. Implementations compare and hash by value, since IDs are used as keys of
 * the session repository and travel between client and server.
 */
public interface CCSessionID extends Serializable {

	/**
	 * Puts this session ID into the given URL as the parameter named
	 * CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME.
	 */
	public String encodeURL(String url) throws SessionManagerException;
}
