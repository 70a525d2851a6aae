package com.cydavik.cc.bl.command.objects.impl.application;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Finds all applications; inBand, when set, limits them to in-band or out-of-band ones.
 */
public class FindAllApplicationsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3174774732299552766L;

	/**
	 * Null until setInBand is called, since the constructor leaves it unset. It can also be set
	 * back to null.
	 */
	protected Boolean inBand;

	public FindAllApplicationsCommand() {
		super();
	}

	public Boolean getInBand() {
		return inBand;
	}

	public void setInBand(Boolean inBand) {
		this.inBand = inBand;
	}
}
