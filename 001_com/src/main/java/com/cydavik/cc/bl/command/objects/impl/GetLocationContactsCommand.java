package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Gets the location and contacts of a node or an appliance.
 */
public class GetLocationContactsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1668755282889032969L;

	/**
	 * The command holds the integer ids only, never the key objects.
	 */
	private Integer nodePK;
	private Integer appliancePK;

	/**
	 * Either key may be null; the ids of the keys are kept.
	 */
	public GetLocationContactsCommand(NodePK nodePK, AppliancePK appliancePK) {
		// Each null key turns into a null id; passing two nulls is not rejected.
		this.nodePK = idOf(nodePK);
		this.appliancePK = idOf(appliancePK);
	}

	public Integer getNodePK() {
		return nodePK;
	}

	public Integer getAppliancePK() {
		return appliancePK;
	}

	private static Integer idOf(NodePK pk) {
		return pk == null ? null : pk.getId();
	}

	private static Integer idOf(AppliancePK pk) {
		return pk == null ? null : pk.getId();
	}
}
