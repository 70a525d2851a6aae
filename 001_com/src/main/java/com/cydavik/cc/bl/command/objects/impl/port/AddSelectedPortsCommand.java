/*
 * Wraps a caller's collection of Port objects, an add-nodes flag and an optional map from port id
 * to node name for asynchronous processing. Its helpers all walk that same held collection: they
 * turn it into port keys (duplicates kept) or distinct appliance keys, test it for null entries or
 * null keys, or flip the enabled flag on each port in place. The collection is the one given to
 * the constructor or setPort, so it must be non-null and hold only Port instances for these walks
 * to work.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddSelectedPortsCommand extends AsynchronousCommand {

	/**
	 * Held by reference, not copied; every helper below iterates it, so it must be non-null and
	 * each element must be a Port or the casts throw.
	 */
	protected Collection ports = null;
	private boolean addNodes = false;
	/**
	 * Left null by the two-argument constructor.
	 */
	private HashMap<String, String> portIdToNodeNameMapping;
	
	private static final long serialVersionUID = 1244137165965788766L;
	
	public AddSelectedPortsCommand (Collection ports, boolean addNodes){
		this.ports = ports;
		this.addNodes = addNodes;
		
	}
	
	public AddSelectedPortsCommand (Collection ports, boolean addNodes, HashMap<String, String> portIdToNodeNameMapping) {
		this.ports = ports;
		this.addNodes = addNodes;
		this.portIdToNodeNameMapping = portIdToNodeNameMapping;
	}
	
	public Collection getPorts() {
		return this.ports;
	}
	
	public HashMap<String, String> getPortIdToNodeNameMapping() {
		return portIdToNodeNameMapping;
	}

	// Returns the primary keys of the ports instead of the ports themselves
	public List getPortsPrimaryKeys(){
		// One key per element in iteration order, duplicates kept: three ports give three keys
		// even if two of them are equal.
		List portsPrimaryKeys = new ArrayList();
		Iterator portIt = ports.iterator();
		while(portIt.hasNext()){
			PortPK portPK = (PortPK)((Port)portIt.next()).getPrimaryKey();
			portsPrimaryKeys.add(portPK);
		}
		return portsPrimaryKeys;
	}

	// Returns the distinct primary keys of the appliances the ports belong to
	public Collection getPortsAppliancePks() {
		// The HashSet collapses repeats, so three ports on two appliances give two keys, in no
		// fixed order.
		Set primaryKeys = new HashSet();

		for (Iterator it = ports.iterator(); it.hasNext();) {
			primaryKeys.add( ((Port)(it.next())).getAppliancePK());
		}
		return primaryKeys;
	}
	
	public void setPort(Collection ports) {
		this.ports = ports;
	}
	
	public boolean existEmptyPort(){
		Iterator portIt = ports.iterator();
		while(portIt.hasNext()){
			Port port = (Port) portIt.next();
			if (port == null){
				return true;
			}
		}
		return false;
	}

	/**
	 * A null element would throw on getPrimaryKey here, so a collection that may hold nulls should
	 * be checked with existEmptyPort first.
	 */
	public boolean existPortWithNullPK(){
		Iterator portIt = ports.iterator();
		while(portIt.hasNext()){
			Port port = (Port) portIt.next();
			if (port.getPrimaryKey() == null){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Set all ports of this command to be enabled/disabled
	 *
	 */
	public void setArePortsEnabled(Boolean enabled) {
		Iterator portIt = ports.iterator();
		while(portIt.hasNext()){
			Port port = (Port) portIt.next();
			// Changes the Port objects themselves, so the caller's own collection sees the new
			// flag.
			port.setIsEnabled(enabled);
		}
	}

	public boolean isAddNodes() {
		return addNodes;
	}	
}
