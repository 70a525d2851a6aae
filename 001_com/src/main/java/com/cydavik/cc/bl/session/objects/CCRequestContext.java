package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.user.objects.CCLoginType;

import java.io.Serializable;

/**
 * Where a session's requests come from: client address and host, the server node serving them,
 * the access time and the kind of client.
 */
public interface CCRequestContext extends Serializable {

	/**
	 * A primitive long, so there is no unset value; implementations must always supply a time.
	 */
	public long getAccessTime();

	public String getRemoteHost();

	public String getRemoteAddr();

	public String getServerNodeName();

	public CCLoginType getLoginType();
}
