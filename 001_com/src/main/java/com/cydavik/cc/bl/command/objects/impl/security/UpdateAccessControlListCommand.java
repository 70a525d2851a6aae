package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the IP access control list and, when its OS level entries change or an explicit update
 * is asked for, applies them through the firewall script.
 */
public class UpdateAccessControlListCommand extends ShellCommand {

	private static final long serialVersionUID = 4419618012744150309L;

	private AccessControlList list;
	private boolean explicitUdpdateOsLevelEnties;
	/** A silent update writes no audit trail entry. */
	private boolean silent;

	public UpdateAccessControlListCommand(AccessControlList list,
			boolean explicitUdpdateOsLevelEnties) {
		// The two-argument form is never silent, so this update writes an audit trail entry.
		this(list, explicitUdpdateOsLevelEnties, false);
	}

	/**
	 * When explicitUdpdateOsLevelEnties is true, the firewall script applies the OS level entries
	 * even when they are unchanged.
	 */
	public UpdateAccessControlListCommand(AccessControlList list,
			boolean explicitUdpdateOsLevelEnties,
			boolean silent) {
		this.list = list;
		this.explicitUdpdateOsLevelEnties = explicitUdpdateOsLevelEnties;
		this.silent = silent;
	}

	public AccessControlList getList() {
		return list;
	}

	public boolean isExplicitUdpdateOsLevelEnties() {
		return explicitUdpdateOsLevelEnties;
	}

	public boolean isSilent() {
		return silent;
	}

	/**
	 * The script reads the entries from the data file its executor writes, so it takes no
	 * parameters.
	 */
	@Override
	public Map getShellParams() {
		// Each call returns a fresh empty map, so a caller that adds to it cannot affect later
		// calls.
		return new HashMap();
	}
}
