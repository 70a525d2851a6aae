package com.cydavik.cc.bl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * What enabling a set of ports did: the ports enabled and those that failed (Port objects), and
 * the names of the nodes and interfaces created for them.
 */
public class EnablePortsResult {

	/**
	 * The references are final and the lists start empty; callers fill them. The raw lists leave
	 * element types to whoever adds.
	 */
	public final List enabledPorts = new ArrayList();
	public final List failedPorts = new ArrayList();
	public final List createdNodesNames = new ArrayList();
	public final List createdInterfacesNames = new ArrayList();
}
