/*
 * Carries a raw Map of cluster rebuild parameters, kept by reference without copying or key
 * checks; its getter is getParameters, not getMapParameters.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

public class UpdateClusterRebuildParametersCommand extends AbstractCommand {

	private static final long serialVersionUID = 171454996142220680L;

	private Map parameters;

	public UpdateClusterRebuildParametersCommand(Map parameters) {
		this.parameters = parameters;
	}

	public Map getParameters() {
		return parameters;
	}
}
