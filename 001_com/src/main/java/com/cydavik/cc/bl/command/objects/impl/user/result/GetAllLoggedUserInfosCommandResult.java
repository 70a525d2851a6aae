/*
 * Wraps a raw collection of login information entries, set once in the constructor. getInfos
 * returns the same reference, so an empty or null collection passes straight through.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Login information of the sessions of a user.
 */
public class GetAllLoggedUserInfosCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4409539050639651811L;

	private Collection infos;

	public GetAllLoggedUserInfosCommandResult(Collection infos) {
		this.infos = infos;
	}

	public Collection getInfos() {
		return infos;
	}
}
