package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when a Dominion PX was replaced by a unit with a different number of outlets.
 */
public class DominionPXReplacedEvent extends ApplianceEvent {
	private static final long serialVersionUID = 1907265621176827510L;

	private int oldNumberOfOutlets;
	private int newNumberOfOutlets;

	/**
	 * For a unit going from 8 to 20 outlets, old is 8 and new is 20. The counts are stored as
	 * given.
	 */
	public DominionPXReplacedEvent(AppliancePK appliancePK, int oldNumberOfOutlets, int newNumberOfOutlets) {
		super(appliancePK);
		this.oldNumberOfOutlets = oldNumberOfOutlets;
		this.newNumberOfOutlets = newNumberOfOutlets;
	}

	public int getOldNumberOfOutlets() {
		return oldNumberOfOutlets;
	}

	public int getNewNumberOfOutlets() {
		return newNumberOfOutlets;
	}
}
