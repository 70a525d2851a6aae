/*
 * A result that holds the event types as a raw list. It keeps the same reference it was given, so
 * a caller that changes that list also changes what getEvents returns.
 */
package com.cydavik.cc.bl.command.objects.impl.event.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * Carries the event types the event processor reported.
 */
public class GetAllEventsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1697349838999264462L;

	private List events;

	public GetAllEventsCommandResult(List events) {
		this.events = events;
	}

	public List getEvents() {
		return events;
	}
}
