package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Adds a note to a node or an appliance.
 */
public class AddNotesCommand extends AbstractCommand {

	private static final long serialVersionUID = 2205149895568056423L;

	private String note;
	/**
	 * Only the integer ids are kept, not the key objects, so the command carries plain numbers.
	 */
	private Integer nodePK;
	private Integer appliancePK;

	/**
	 * Either key may be null; the ids of the keys are kept.
	 */
	public AddNotesCommand(String note, NodePK nodePK, AppliancePK appliancePK) {
		this.note = note;
		// A null key leaves its id null; neither key is required, so both may be null.
		this.nodePK = idOf(nodePK);
		this.appliancePK = idOf(appliancePK);
	}

	public String getNote() {
		return note;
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
