/*
 * Wraps a nested parameters object that selects the nodes to report on. Each of its constructors
 * sets the report type, and every one except the no-argument constructor also sets exactly the one
 * matching key. No setters follow, so the type and the filled key stay in step.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;

import java.io.Serializable;
import java.util.Collection;

/**
 * Builds the node asset report for the nodes the parameters select.
 */
public class GetNodeAssetReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 2416603518390317262L;

	/**
	 * Which nodes the report covers. The report type tells which of the keys is set:
	 * 1 all nodes, 2 a node group, 3 an interface type, 4 a device group, 5 listed devices.
	 */
	public static class NodeAssetReportParameters implements Serializable {

		/**
		 * Kept fixed so that serialized parameters stay compatible; a changed value makes streams
		 * written with the old one fail to deserialize.
		 */
		private static final long serialVersionUID = -3529718226400427921L;

		/**
		 * Each code pairs with one key. For example, a parameters object built from an
		 * InterfaceTypePK returns 3 from getReportType, and every key getter except
		 * getInterfaceTypePk returns null.
		 */
		public static final int ALL_NODES = 1;
		public static final int NODE_GROUP = 2;
		public static final int INTERFACE_TYPE = 3;
		public static final int DEVICE_GROUP = 4;
		public static final int DEVICES = 5;

		private int reportType;
		private NodeGroupPK nodeGroupPk;
		private InterfaceTypePK interfaceTypePk;
		private ApplianceGroupPK applianceGroupPk;
		/**
		 * A raw collection of device keys, stored as passed; an empty collection still gives type
		 * DEVICES.
		 */
		private Collection appliancePks;

		public NodeAssetReportParameters() {
			this.reportType = ALL_NODES;
		}

		public NodeAssetReportParameters(NodeGroupPK nodeGroupPk) {
			this.reportType = NODE_GROUP;
			this.nodeGroupPk = nodeGroupPk;
		}

		public NodeAssetReportParameters(InterfaceTypePK interfaceTypePk) {
			this.reportType = INTERFACE_TYPE;
			this.interfaceTypePk = interfaceTypePk;
		}

		public NodeAssetReportParameters(ApplianceGroupPK applianceGroupPk) {
			this.reportType = DEVICE_GROUP;
			this.applianceGroupPk = applianceGroupPk;
		}

		/**
		 * Overloads are chosen by static type, so a null argument must be cast to pick one; an
		 * uncast null is ambiguous and does not compile.
		 */
		public NodeAssetReportParameters(Collection appliancePks) {
			this.reportType = DEVICES;
			this.appliancePks = appliancePks;
		}

		public int getReportType() {
			return reportType;
		}

		public NodeGroupPK getNodeGroupPk() {
			return nodeGroupPk;
		}

		public InterfaceTypePK getInterfaceTypePk() {
			return interfaceTypePk;
		}

		public ApplianceGroupPK getApplianceGroupPk() {
			return applianceGroupPk;
		}

		public Collection getAppliancePks() {
			return appliancePks;
		}
	}

	private NodeAssetReportParameters parameters;

	public GetNodeAssetReportCommand(NodeAssetReportParameters parameters) {
		this.parameters = parameters;
	}

	public NodeAssetReportParameters getParameters() {
		return parameters;
	}
}
