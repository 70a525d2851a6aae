/*
 * Contract shared by HttpChecker and IcmpPingChecker: one status per check call, plus a starting
 * status.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;

public interface InterfaceChecker {
	public InterfaceStatus checkStatus();
	public InterfaceStatus getInitialStatus();
}
