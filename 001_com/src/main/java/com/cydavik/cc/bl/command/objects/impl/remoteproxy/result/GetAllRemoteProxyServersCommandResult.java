/*
 * Returns a raw list of remote proxy servers, stored as passed and read through one getter; no
 * element type is enforced.
 */
package com.cydavik.cc.bl.command.objects.impl.remoteproxy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

public class GetAllRemoteProxyServersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1366410929686092721L;

	private List allRemoteProxyServers;

	public GetAllRemoteProxyServersCommandResult(List allRemoteProxyServers) {
		this.allRemoteProxyServers = allRemoteProxyServers;
	}

	public List getAllRemoteProxyServers() {
		return allRemoteProxyServers;
	}
}
