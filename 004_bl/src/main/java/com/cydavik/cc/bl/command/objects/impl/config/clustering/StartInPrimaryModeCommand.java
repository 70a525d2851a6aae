/*
 * Carries a raw, untyped Map of parameters for starting in primary mode; the map is kept by
 * reference and its keys and values are not checked here.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

public class StartInPrimaryModeCommand extends AbstractCommand {

	private static final long serialVersionUID = 3634370246151512565L;

	private Map mapParameters;

	public StartInPrimaryModeCommand(Map mapParameters) {
		this.mapParameters = mapParameters;
	}

	public Map getMapParameters() {
		return mapParameters;
	}
}
