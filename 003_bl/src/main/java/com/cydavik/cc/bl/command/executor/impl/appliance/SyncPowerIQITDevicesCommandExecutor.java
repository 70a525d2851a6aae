/*
 * Fetches the matching devices page by page through PowerIQEdmClient, then passes each one to
 * syncDevice and collects one KeyValuePair per device. A query error ends the run early with a
 * single ERROR line, while a failure on one device becomes that device's ERROR line and the loop
 * continues. Each device is written in its own user transaction, and its event is sent only after
 * commit. SyncAllPowerIQITDevicesCommandExecutor reuses sync for every stored Power IQ.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.SyncPowerIQITDevicesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.SyncPowerIQITDevicesCommandResult;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.KeyValuePair;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.piq.webservices.types.Device;
import com.cydavik.piq.webservices.types.FindEdmEntitiesResponse;
import com.cydavik.piq.webservices.types.QueryConditionPredicateType;
import com.cydavik.piq.webservices.types.QueryConditionType;
import com.cydavik.piq.webservices.types.QueryConditionValueList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Synchronizes the IT devices of a stored Power IQ with the nodes: each IT device that its search
 * filter finds (all of them with the field "none") gets a Power IQ proxy power interface on the
 * node of its name, a new node where there is none, unless the node has one for that device
 * already. A node of that name without it is handled by the synchronization policy
 * (PIQ_NODE_CREATION_POLICY): CONSOLIDATE adds the interface to it (as the node import, not to a
 * node with a managed power interface), RENAME makes a new node "name(n)", REJECT refuses the
 * device. One status line per IT device (key ADD, UPDATE, SKIP, REJECT or ERROR).
 */
public class SyncPowerIQITDevicesCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Prefix of every message key that line looks up; for example DUPLICATE_NODE is looked up as
	 * this prefix followed by DUPLICATE_NODE.
	 */
	private static final String MSG = "com.cydavik.cc.bl.command.executor.impl.appliance.SyncPowerIQITDevicesCommandExecutor.";
	/**
	 * Page size of the device query; a page shorter than this ends paging.
	 */
	private static final int PAGE = 100;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SyncPowerIQITDevicesCommand cmd = (SyncPowerIQITDevicesCommand) command;
		return new SyncPowerIQITDevicesCommandResult(sync(cmd.getPiq(), cmd.getField(), cmd.getOperator(), cmd.getValue()));
	}

	/**
	 * Package-private so that the all-Power-IQ executor can call it. A field of null or "none"
	 * means no filter.
	 */
	Collection<KeyValuePair<String, String>> sync(PowerIQ piq, String field, String operator, String value) throws Exception {
		List<KeyValuePair<String, String>> status = new ArrayList<KeyValuePair<String, String>>();
		// the form's Power IQ carries no key: the stored one of its name
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		// A Power IQ without a key is looked up by name. The key marks each new interface, so the
		// SKIP check can tell devices of different Power IQs apart.
		AppliancePK appliancePK = piq.getPrimaryKey() != null ? (AppliancePK) piq.getPrimaryKey()
				: applianceManager.getAppliancePK(applianceManager.getApplianceIdByApplianceName(piq.getName()));
		QueryConditionType condition = null;
		if (field != null && !"none".equals(field)) {
			// EQUAL is the only operator that maps to a query predicate. Any other operator
			// returns one ERROR line before the Power IQ is contacted.
			if (!"EQUAL".equals(operator)) {
				status.add(line("ERROR", "UNSUPPORTED_OPERATOR", new String[] { piq.getName(), operator }));
				return status;
			}
			condition = new QueryConditionType(field, QueryConditionPredicateType.equal, new QueryConditionValueList(new String[] { value }));
		}
		List<Device> devices = new ArrayList<Device>();
		try {
			PowerIQEdmClient client = new PowerIQEdmClient(piq);
			// Offsets run 0, 100, 200 and so on. For 250 devices the pages hold 100, 100 and 50,
			// and the short page ends the loop; exactly 200 devices need a third, empty page.
			for (int offset = 0;; offset += PAGE) {
				FindEdmEntitiesResponse response = client.findDevices(condition, PAGE, offset);
				// Errors on any page discard the devices already collected, so no device is
				// synced.
				if (response.getErrors() != null && response.getErrors().length > 0) {
					status.add(line("ERROR", "POWERIQ_ERROR", new String[] { piq.getName(), String.join(";", response.getErrors()) }));
					return status;
				}
				// A missing entity list counts as an empty page, which also ends paging.
				Device[] page = response.getEntities() == null || response.getEntities().getDevice() == null ? new Device[0]
						: response.getEntities().getDevice();
				Collections.addAll(devices, page);
				if (page.length < PAGE)
					break;
			}
		} catch (Exception e) {
			// Covers client creation, URL and SOAP failures, and no node is touched.
			status.add(line("ERROR", "POWERIQ_NOT_REACHED", new String[] { piq.getName(), e.getMessage() }));
			return status;
		}

		NodeManager nodeManager = BeanHelper.getNodeManager();
		// Read once per run. Any value other than CONSOLIDATE or RENAME, null included, rejects a
		// device whose name is already taken.
		String policy = BeanHelper.getConfigManager().getProperty("PIQ_NODE_CREATION_POLICY");
		for (Device device : devices) {
			try {
				// syncDevice rolls back before it throws, and the exception becomes this device's
				// line, so later devices still run.
				status.add(syncDevice(nodeManager, piq, appliancePK, device, policy));
			} catch (Exception e) {
				status.add(line("ERROR", "DEVICE_FAILED", new String[] { device.getName(), e.getMessage() }));
			}
		}
		// Fired even when every device was skipped or failed, but not on the early ERROR returns
		// above.
		BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
		return status;
	}

	/**
	 * Picks the target node according to the policy, then adds the interface, and the node when
	 * needed, in one transaction and returns the status line.
	 */
	private KeyValuePair<String, String> syncDevice(NodeManager nodeManager, PowerIQ piq, AppliancePK appliancePK, Device device,
			String policy) throws Exception {
		String name = device.getName();
		// A null node means the name is free, and the loop below is skipped.
		Node node = nodeManager.getNodeByName(name);
		// n counts RENAME attempts. For device web01 with nodes web01 and web01(1) present, it
		// tries web01(1), then web01(2), and checks each taken candidate for this device's
		// interface first.
		for (int n = 1; node != null; n++) {
			boolean managedPower = false;
			for (Object o : nodeManager.getInterfacesForNode((NodePK) node.getPrimaryKey())) {
				// SKIP needs both the device's external key and this Power IQ's key to match; a
				// null external key throws here and ends as a DEVICE_FAILED line.
				if (o instanceof PIQProxyPowerControlInterface && device.getExternalKey().equals(((PIQProxyPowerControlInterface) o).getExternalKey())
						&& appliancePK.equals(((PIQProxyPowerControlInterface) o).getAppliancePK()))
					return line("SKIP", "DEVICE_IN_SYNC", new String[] { name });
				// The scan goes on after a power strip interface, because a matching Power IQ
				// interface later in the list still means SKIP.
				managedPower |= o instanceof PowerStripPowerControlInterface;
			}
			if ("CONSOLIDATE".equals(policy)) {
				if (managedPower)
					return line("REJECT", "MANAGED_POWER_INTERFACE", new String[] { name });
				// Leaves node set to the existing node, so the interface is added to it below.
				break;
			} else if ("RENAME".equals(policy)) {
				// The suffix is built from the device's original name, not from the previous
				// candidate, so suffixes never stack.
				name = device.getName() + "(" + n + ")";
				node = nodeManager.getNodeByName(name);
			} else {
				return line("REJECT", "DUPLICATE_NODE", new String[] { name });
			}
		}
		// For CONSOLIDATE this is the existing node's key; for a free name it stays null until
		// addNode.
		NodePK nodePK = node == null ? null : (NodePK) node.getPrimaryKey();

		try {
			// Bean-managed transaction: the node, its interface and the default-interface update
			// commit or roll back together.
			getContext().getEJBSessionContext().getUserTransaction().begin();
			// Records whether this call creates the node, which later picks the event and the
			// status line.
			boolean added = node == null;
			if (added) {
				node = new Node();
				node.setName(name);
				node.setNodeType("standard");
				nodePK = nodeManager.addNode(node);
			}
			PIQProxyPowerControlInterface iface = new PIQProxyPowerControlInterface();
			// For a Power IQ named piq1 and a device key 42, the interface is named piq1:42.
			iface.setInterfaceName(piq.getName() + ":" + device.getExternalKey());
			iface.setNodePK(nodePK);
			iface.setPiqProxyName(piq.getName());
			iface.setExternalKey(device.getExternalKey());
			iface.setAppliancePK(appliancePK);
			// The interface type is found by this class's fully qualified name.
			iface.setType(nodeManager.getInterfaceTypeByInterfaceClass(PIQProxyPowerControlInterface.class.getName()));
			InterfacePK interfacePK = nodeManager.addInterface(iface);
			// The key is set on iface so that the AddNodeEvent's interface list carries it.
			iface.setPrimaryKey(interfacePK);
			Collection<Interface> interfaces = new ArrayList<Interface>();
			interfaces.add(iface);
			// Only a new node gets this interface as its default; an existing node keeps its own.
			if (added) {
				nodeManager.updateNodeDefaultInterface(nodePK, interfacePK);
			}
			getContext().getEJBSessionContext().getUserTransaction().commit();
			// Events go out after commit, so listeners never see writes that were rolled back. A
			// new node's event lists only this interface.
			if (added) {
				sendEvent(new AddNodeEvent(nodePK, interfaces));
				return line("ADD", "NODE_ADDED", new String[] { name, device.getExternalKey() });
			}
			// An updated node's event re-reads all its interfaces, including the one just added.
			sendEvent(new UpdateNodeEvent(nodePK, nodeManager.getInterfacesForNode(nodePK)));
			return line("UPDATE", "INTERFACE_ADDED", new String[] { name, device.getExternalKey() });
		} catch (Exception e) {
			// Undoes the node and interface writes, then rethrows so sync records a DEVICE_FAILED
			// line for this device.
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
	}

	/**
	 * Looks up the prefixed key and passes params to CommandCenterCoreMessages to fill the
	 * message; the key becomes the pair's key.
	 */
	private static KeyValuePair<String, String> line(String key, String message, String[] params) {
		return new KeyValuePair<String, String>(key, CommandCenterCoreMessages.getString(MSG + message, params));
	}
}
