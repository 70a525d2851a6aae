// Stand-in for a VMware ESX host (the server that the VMware web-service client polls), held in memory: its name, credentials and virtual machines with their power states come from servers.properties (kind esx) and it keeps the power states that the client sets.
package com.cydavik.standin;

import com.cydavik.ccnoc.ws.vmware.client.data.VMwareComputingResources;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareHostConsoleVirtualNic;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareSDKServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServer;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServerDNSConfig;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServerDNSServerAddress;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareServerNetworkInfo;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHost;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHostHWInfo;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHostNetworkInfo;
import com.cydavik.ccnoc.ws.vmware.client.data.VMwareVirtualHostTools;
import com.cydavik.ccnoc.ws.vmware.client.exception.InvalidStateException;
import com.cydavik.ccnoc.ws.vmware.client.exception.VMwareServerInvalidStateException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ESXHost {
	/** Power states of a virtual machine, as the client reports them. */
	public static final int OFF = 0, ON = 1, SUSPENDED = 2;
	/** Power operations of the client's vmPowerAction. */
	public static final int POWER_OFF = 0, POWER_ON = 1, SUSPEND = 2, RESET = 3;

	private static final Map<String, ESXHost> hosts = new HashMap<String, ESXHost>();

	private final String address;
	private final TreeMap<String, String> settings;
	private final TreeMap<String, Integer> powerStates = new TreeMap<String, Integer>();
	private final Map<String, Calendar> suspendTimes = new HashMap<String, Calendar>();

	private ESXHost(String address, TreeMap<String, String> settings) {
		this.address = address;
		this.settings = settings;
		for (Map.Entry<String, String> e : settings.entrySet())
			if (e.getKey().startsWith("vm."))
				powerStates.put(e.getKey().substring(3), Integer.valueOf(state(e.getValue())));
	}

	/** The ESX host that answers at address:port, or null if the settings hold none. */
	public static synchronized ESXHost at(String address, int port) {
		String key = address + ":" + port;
		if (!hosts.containsKey(key)) {
			TreeMap<String, String> settings = StandInServers.get("esx", address, port);
			hosts.put(key, settings == null ? null : new ESXHost(address, settings));
		}
		return hosts.get(key);
	}

	/** The host whose server object id is objectId (see server()), or null. */
	public static synchronized ESXHost byServerObjectId(String objectId) {
		for (ESXHost host : hosts.values())
			if (host != null && host.serverObjectId().equals(objectId))
				return host;
		return null;
	}

	public boolean accepts(String user, String password) {
		return StandInServers.accepts(settings, user, password);
	}

	private String serverObjectId() {
		return "host-" + address;
	}

	/** What the SDK endpoint says of itself: an ESX host answers with the API type HostAgent. */
	public VMwareSDKServer sdkServer() {
		VMwareSDKServer sdk = new VMwareSDKServer();
		sdk.setObjectId("ServiceInstance");
		sdk.setName(settings.get("name"));
		sdk.setApiType("HostAgent");
		return sdk;
	}

	/** The host with its virtual machines as they are now. */
	public synchronized VMwareServer server() {
		VMwareServer server = new VMwareServer();
		server.setObjectId(serverObjectId());
		server.setName(settings.get("name"));
		server.setUuid(UUID.nameUUIDFromBytes(serverObjectId().getBytes()).toString());
		// Fixed at ON, even right after reboot; a real ESX host is down while it restarts.
		server.setPowerStatus(Integer.valueOf(ON));
		server.setRebootSupported(true);
		server.setPrimaryAccessAddress(address);
		server.setVmwareComputingResources(new VMwareComputingResources());
		VMwareServerDNSConfig dns = new VMwareServerDNSConfig();
		dns.setHostName(settings.get("name"));
		dns.setDnsServerIpAddresses(new ArrayList<VMwareServerDNSServerAddress>());
		VMwareServerNetworkInfo network = new VMwareServerNetworkInfo();
		network.setVmwareServerDNSConfig(dns);
		network.setVmwareHostConsoleVirtualNics(new ArrayList<VMwareHostConsoleVirtualNic>());
		server.setVmwareServerNetworkInfo(network);
		ArrayList<VMwareVirtualHost> vms = new ArrayList<VMwareVirtualHost>();
		for (String name : powerStates.keySet())
			vms.add(virtualMachine(server, name));
		server.setVmwareVirtualHosts(vms);
		return server;
	}

	/** The virtual machine with this object id as it is now, or null if the host has none. */
	public synchronized VMwareVirtualHost virtualMachine(String objectId) {
		String name = vmName(objectId);
		return name == null ? null : virtualMachine(server(), name);
	}

	/** Powers a virtual machine on or off, suspends or resets it, as a host does: only from a state that allows it. */
	public synchronized void powerAction(int operation, String objectId) throws InvalidStateException {
		String name = vmName(objectId);
		if (name == null)
			throw new InvalidStateException("The host " + settings.get("name") + " has no virtual machine " + objectId);
		int state = powerStates.get(name).intValue();
		int newState;
		if (operation == POWER_ON && state != ON)
			newState = ON;
		else if (operation == POWER_OFF && state != OFF)
			newState = OFF;
		else if (operation == SUSPEND && state == ON)
			newState = SUSPENDED;
		else if (operation == RESET && state == ON)
			newState = ON;
		else
			throw new InvalidStateException("The operation " + operation + " is not allowed in the current state of " + name);
		powerStates.put(name, Integer.valueOf(newState));
		System.out.println("ESX host stand-in " + address + ": virtual machine " + name + " is " + (newState == ON ? "on" : newState == OFF ? "off" : "suspended"));
		if (newState == SUSPENDED)
			suspendTimes.put(name, Calendar.getInstance());
		else
			suspendTimes.remove(name);
	}

	/** Reboots the host, which a host does only in maintenance mode unless forced; its virtual machines are off afterwards. */
	public synchronized void reboot(boolean forced) throws VMwareServerInvalidStateException {
		if (!forced)
			throw new VMwareServerInvalidStateException("The host " + settings.get("name") + " is not in maintenance mode");
		for (String name : powerStates.keySet())
			powerStates.put(name, Integer.valueOf(OFF));
		suspendTimes.clear();
	}

	private VMwareVirtualHost virtualMachine(VMwareServer server, String name) {
		VMwareVirtualHost vm = new VMwareVirtualHost();
		vm.setObjectId("vm-" + name);
		vm.setName(name);
		vm.setUuid(UUID.nameUUIDFromBytes((serverObjectId() + "/" + name).getBytes()).toString());
		vm.setHostname(name);
		vm.setPowerState(powerStates.get(name).intValue());
		vm.setSuspendTime(suspendTimes.get(name));
		vm.setServer(server);
		vm.setVmwareVirtualHostTools(new VMwareVirtualHostTools());
		VMwareVirtualHostHWInfo hardware = new VMwareVirtualHostHWInfo();
		hardware.setVmwareVirtualHostNetworkInfoArray(new ArrayList<VMwareVirtualHostNetworkInfo>());
		vm.setVmwareVirtualHostHWInfo(hardware);
		return vm;
	}

	private String vmName(String objectId) {
		String name = objectId != null && objectId.startsWith("vm-") ? objectId.substring(3) : null;
		return name != null && powerStates.containsKey(name) ? name : null;
	}

	private static int state(String value) {
		if ("on".equals(value))
			return ON;
		if ("off".equals(value))
			return OFF;
		if ("suspended".equals(value))
			return SUSPENDED;
		throw new IllegalArgumentException("Unknown power state " + value + " in the stand-in servers' settings (on, off or suspended)");
	}
}
