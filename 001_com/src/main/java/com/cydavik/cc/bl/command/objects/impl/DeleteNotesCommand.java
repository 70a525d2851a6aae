package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Deletes the notes of a node or an appliance.
 */
public class DeleteNotesCommand extends AbstractCommand {

	private static final long serialVersionUID = -1813837402598807419L;

	/**
	 * Plain integer ids are held rather than the keys themselves.
	 */
	private Integer nodePK;
	private Integer appliancePK;

	/**
	 * Either key may be null; the ids of the keys are kept.
	 */
	public DeleteNotesCommand(NodePK nodePK, AppliancePK appliancePK) {
		// A null key gives a null id; nothing checks that at least one key is given.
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
